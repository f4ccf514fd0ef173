/*
 * Shows the list of sticker packs and keeps their files in step with a remote content API.
 * onCreate sets up the views, a connectivity receiver and the Play in-app update check, then calls
 * initStickersLoader. When online, the remote version check reaches remoteVersionResponse, which
 * may refresh content.json through LoadContentJson and contentFileDownloadResponse. The chain then
 * goes through isAllowToCheckAndDownloadStickers to checkFiles, which diffs old and new content,
 * sizes the progress bar, binds the adapter and downloads missing tray and sticker files. Download
 * callbacks advance the shared progress counter and mark packs ready through showIfPackAvailable;
 * content, apiDownloader, allowDownloading and the connection fields are the state all these steps
 * share.
 */
package com.briveRa.StickerFree;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.briveRa.StickerFree.APIMapping.Content;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class StickerPackListActivity extends AddStickerPackActivity {
    public static final String EXTRA_STICKER_PACK_LIST_DATA = "sticker_pack_list";
    private static final String TAG = "StickerPackListActivity";
    /**
     * Request code passed to the flexible in-app update flow started in checkUpdateAvailability.
     */
    private static final int MY_REQUEST_CODE = 201 ;
    /**
     * Caps how many leading stickers per pack checkFiles inspects and downloads, how many count
     * toward the progress bar, how many must be on disk before a pack is marked ready, and how
     * many preview images fit in a row.
     */
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    InterstitialAdControl adControl;
    private RecyclerView packRecyclerView;
    private StickerPackListAdapter allStickerPacksListAdapter;
    private WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    private ArrayList<StickerPack> stickerPackList;
    private LinearLayoutManager packLayoutManager;
    private ProgressBar progressBar;
    /**
     * Running count of preview stickers found on disk or downloaded; reset in initStickersLoader
     * and compared with the progress bar's max in updateProgress.
     */
    private int progress = 0 ;
    /**
     * Set by the connectivity receiver and by checkAndSetConnectionStatusAndType; decides whether
     * loading goes online or falls back to local files.
     */
    private boolean connectionStatus;
    private ApiDownloader apiDownloader ;
    /**
     * A ConnectivityManager network type; only a comparison with TYPE_WIFI is made, to decide
     * whether mobile-data permission applies.
     */
    private int connectionType = 0;
    /**
     * Parsed content.json, null until checkFiles first reads it; prepareProgressBar and
     * showIfPackAvailable return early while it is null.
     */
    private Content content = null;
    private ConnectionStatusAlert connectionStatusAlert = null;
    private PackStatusAlerts packStatusAlerts = null;
    /**
     * Set when pending requests are cancelled on disconnect or when the progress bar finishes
     * fading out; onConnected then reruns initStickersLoader.
     */
    private boolean reInitAvailAble = false ;
    private  TextView app_requires_connection = null;
    /**
     * Gates every downloadFile call in checkFiles and is handed to the adapter when it is first
     * created.
     */
    private boolean allowDownloading = true;
    private AppUpdateManager mAppUpdateManager;



    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy. A missing
     * ConnectivityManager or an inactive network is treated as a disconnect. A connected network
     * records its type before onConnected runs, so later Wi-Fi checks see the new type.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = null;
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            if(activeNetwork != null && activeNetwork.isConnected()) {
                connectionType = activeNetwork.getType();
                onConnected();
            }
            else {
                onDisconnected();
            }
        }
    };

    /**
     * Both entry points set the download gate before checkFiles runs, because checkFiles reads
     * allowDownloading while it walks the packs.
     */
    private void allowDownloadFiles() {
        allowDownloading = true;
        checkFiles();
    }

    private void preventAndCheckFiles() {
        allowDownloading = false;
        checkFiles();
    }

    /**
     * Restarts the whole load if an earlier disconnect or a finished load flagged it, hides the
     * connection-required notice and recolors a still-visible progress bar to the accent color.
     * mutate() keeps the color filter from spreading to other users of the same drawable state.
     */
    private void onConnected() {
        connectionStatus = true;
        if(reInitAvailAble){
            initStickersLoader();
        }
        if (connectionStatusAlert != null)
            connectionStatusAlert.showBar(true);
        if(app_requires_connection != null){
            if(app_requires_connection.getVisibility() != View.GONE){
                app_requires_connection.setVisibility(View.GONE);
            }
        }
        if(progressBar.getVisibility() == View.VISIBLE ){
            Drawable unwrappedDrawable = progressBar.getProgressDrawable();
            Drawable wrappedDrawable = unwrappedDrawable.mutate();
            wrappedDrawable.setColorFilter(getResources().getColor(R.color.actionBarArrowColor), PorterDuff.Mode.SRC_IN);
            progressBar.setProgressDrawable(wrappedDrawable);
        }
    }

    /**
     * Cancels all in-flight requests and flags a reload so the next onConnected restarts
     * initStickersLoader. A still-visible progress bar is greyed out to show that it is stalled.
     */
    private void onDisconnected() {
        connectionStatus = false;
        if(apiDownloader != null){
            apiDownloader.cancelAllRequests();
            reInitAvailAble = true;
        }
        if (connectionStatusAlert != null)
            connectionStatusAlert.showBar(false);
        if(progressBar.getVisibility() == View.VISIBLE){
            Drawable unwrappedDrawable = progressBar.getProgressDrawable();
            Drawable wrappedDrawable = unwrappedDrawable.mutate();
            wrappedDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            progressBar.setProgressDrawable(wrappedDrawable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The share item opens a chooser with the app link as plain text; every item, including this
     * one, still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share_app) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.app_link_to_share));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_app)));

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the settings screen through AppSettings.
     */
    private void launchInfoActivity(String publisherId, String publisherWebsite, String publisherEmail, String trayIconUriString) {
        AppSettings.launchSettingsActivity(this);
    }

    /**
     * Registers the install-state listener before querying, so that a later DOWNLOADED state from
     * the flexible flow reaches the snackbar. An available update that allows the flexible type
     * starts that flow; an already downloaded update goes straight to the install prompt.
     */
    private  void checkUpdateAvailability(){
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        mAppUpdateManager.registerListener(installStateUpdatedListener);

        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate();
            } else {
                Log.e(TAG, "checkUpdateAvailability: something else");
            }
        });
        // Failures of the update query are ignored.
        mAppUpdateManager.getAppUpdateInfo().addOnFailureListener(e -> { });
    }
    /**
     * DOWNLOADED prompts the user to install. INSTALLED unregisters this listener, and onDestroy
     * unregisters it as well. Any other status is only logged.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED){
                        popupSnackbarForCompleteUpdate();
                    } else if (state.installStatus() == InstallStatus.INSTALLED){
                        if (mAppUpdateManager != null){
                            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                        }
                    } else {
                        Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
                    }
                }
            };

    /**
     * An indefinite snackbar stays on screen until the user acts; its action calls completeUpdate
     * to install the downloaded update.
     */
    private void popupSnackbarForCompleteUpdate() {

        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.sticker_pack_list_layout) ,
                        getText(R.string.snackbar_update_is_ready),
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(getText(R.string.snackbar_install), view -> {
            if (mAppUpdateManager != null){
                mAppUpdateManager.completeUpdate();
            }
        });
        snackbar.setBackgroundTint(getResources().getColor(R.color.snackbarBackground));
        snackbar.setTextColor(getResources().getColor(R.color.snackbarText));
        snackbar.setActionTextColor(getResources().getColor(R.color.snackbarActionText));
        snackbar.show();
    }

    /**
     * With no active network the previous connectionStatus and connectionType stay unchanged. A
     * network that is still connecting counts as online here, while the receiver requires
     * isConnected.
     */
    private void checkAndSetConnectionStatusAndType(Activity activity) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if(activeNetwork != null){
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            int network = 0 ;
            if(activeNetwork != null){
                network = activeNetwork.getType();
            }
            setConnectionStatusAndType(isConnected,network);
        }
    }

    private void setConnectionStatusAndType(boolean isConnected, int network) {
        this.connectionStatus = isConnected;
        this.connectionType = network;
    }

    /**
     * For request code 401, connectivity is read again and the connection-required notice is shown
     * if the device is still offline.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 401){
            checkAndSetConnectionStatusAndType(this);
            if(!connectionStatus){
                app_requires_connection.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * progressBar is found before the receiver is registered because its handlers use it.
     * connectionStatusAlert must exist before initStickersLoader, which calls showBar on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_list);


        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.setting_icon);
        toolbar.setTitle(R.string.app_name);
        // The navigation icon, set to a settings image above, opens the settings screen.
        toolbar.setNavigationOnClickListener(v -> launchInfoActivity("1", getString(R.string.publisher_website), getString(R.string.publisher_email),
                StickerPackLoader.getStickerAssetUri("1", "icon.png").toString()));

        progressBar = findViewById(R.id.stickers_progress);
        packRecyclerView = findViewById(R.id.sticker_pack_list);
        stickerPackList = null;
        allStickerPacksListAdapter = null;
        DynamicNotice.updateNoticeText(this);
        checkUpdateAvailability();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(receiver, filter);

        TextView view = findViewById(R.id.details_check_connection);
        connectionStatusAlert = new ConnectionStatusAlert(this, view);
        packStatusAlerts = new PackStatusAlerts(this);

        app_requires_connection =findViewById(R.id.recycler_notice);

        AdView banner_ad_list = findViewById(R.id.adViewInList);
        banner_ad_list.loadAd(AdsManagement.adRequest);

        InterstitialAdControl.initClassIfNot(this);

        initStickersLoader();

    }

    /**
     * Sets both progress and the bar's max to zero until prepareProgressBar sizes the bar. Each
     * call builds a new ApiDownloader with its own Volley queue, which replaces the one used by
     * the rest of the class. Online, it shows the changelog and starts the remote version check.
     * Offline, it goes to isContentFileExist(false), which uses local content or shows the
     * no-connection dialog.
     */
    private void initStickersLoader() {

        progress = 0;
        progressBar.setMax(progress);
        progressBar.setProgress(progress);
        apiDownloader = new ApiDownloader(this, Volley.newRequestQueue(this, new HurlStack()));
        checkAndSetConnectionStatusAndType(this);
        connectionStatusAlert.showBar(connectionStatus);

        if (connectionStatus) {
            new ChangelogPopup(this, apiDownloader).initDialogProcess();
            new CheckRemoteVersion(this).execute();
        } else {
            isContentFileExist(false);
        }
    }

    /**
     * Diffs old_content.json against content.json and removes files the new content no longer
     * refers to. Pack and sticker keys include versions, so a changed version counts as a removal
     * and the file is downloaded again by checkFiles. The method returns early if either file is
     * absent or unreadable, and old_content.json is deleted at the end so the diff runs once per
     * update.
     */
    private void deleteOldOnUpdate() {
        if(!apiDownloader.isFileExist("", "old_content.json")) return;
        Content contentOld = null;
        try {
            contentOld = apiDownloader.readContentFile("old_content.json");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(!apiDownloader.isFileExist("", "content.json")) return;
        Content contentNew = null;
        try {
            contentNew = apiDownloader.readContentFile("content.json");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(contentOld == null || contentNew == null) return;

        HashMap<String, List<String>> oldMap =
                stringifyPacks(contentOld.sticker_packs);
        HashMap<String, List<String>> newMap =
                stringifyPacks(contentNew.sticker_packs);
        String stickerPacksPath = this.getFilesDir().getPath() + "/app_stickers/";

        for(HashMap.Entry<String, List<String>> pack : oldMap.entrySet()) {
            final String[] oldPackIdentifierAndVersion = separateNameAndVersion(pack.getKey());
            // Index 0 is the text before the last underscore, which joined it to the version.
            String oldPackId = oldPackIdentifierAndVersion[0];

            // A pack key changing from cats_3 to cats_4 means cats_3 is missing from the new map,
            // so the whole cats directory is deleted and its sticker loop is skipped.
            if(!newMap.containsKey(pack.getKey())) {
                deleteRecursive(new File(stickerPacksPath, oldPackId));
                continue;
            }

            for(String sticker : pack.getValue()) {
                final String[] oldStickerNameAndVersion = separateNameAndVersion(sticker);
                String oldStickerName =oldStickerNameAndVersion[0];

                // The pack key is in both maps here, so each sticker is matched by name and
                // version; smile.webp_2 against smile.webp_3 deletes smile.webp.
                if(!newMap.get(pack.getKey()).contains(sticker)) {
                    deleteRecursive(new File(stickerPacksPath + oldPackId, oldStickerName));
                }
            }
        }
        new File(stickerPacksPath, "old_content.json").delete();
    }

    /**
     * Maps identifier_imageDataVersion to the pack's imageFileName_version entries; a duplicate
     * pack key keeps the last pack seen.
     */
    private HashMap<String, List<String>> stringifyPacks(List<StickerPack> packs) {
        HashMap<String, List<String>> resMap = new HashMap<>();

        for(StickerPack pack : packs) {
            List<String> packStickers = new ArrayList<>();
            for(Sticker sticker : pack.getStickers())
                packStickers.add( sticker.imageFileName  + "_" + sticker.version );
            resMap.put(pack.identifier + "_" + pack.imageDataVersion, packStickers);
        }
        return resMap;
    }
    /**
     * The lookahead matches only the underscore after which no further underscore follows, so
     * my_pack_7 splits into my_pack and 7. A string without an underscore comes back whole as a
     * single element.
     */
    private String[] separateNameAndVersion(String nv) {
        return nv.split("_(?=[^_]*$)");
    }

    /**
     * Children are deleted first so each directory is empty when its own delete runs.
     * requireNonNull throws if listFiles returns null, and delete results are not checked.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Callback of the remote version check. A non-empty version that differs from the saved one is
     * stored, and the current content is copied to old_content.json so deleteOldOnUpdate can diff
     * it later; then fresh content is fetched. A null, empty or unchanged version falls back to
     * the local file path.
     */
    public void remoteVersionResponse(String versionName) {
        if(versionName != null && !versionName.isEmpty()){
            boolean updated = remoteIsUpdated(versionName);
            if(updated){
                apiDownloader.saveVersion(versionName);
                try {
                    apiDownloader.copyContentFileToOld();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new LoadContentJson(this).execute();
            }else {
                isContentFileExist(connectionStatus);
            }
        }else {
            isContentFileExist(connectionStatus);
        }
    }

    /**
     * Only a successful content download moves on to the download permission check; on failure
     * nothing further happens here.
     */
    public void contentFileDownloadResponse(String downloadTag, String downloadUrl, Exception exception) {
        if(exception == null){
            isAllowToCheckAndDownloadStickers();
        }
    }

    /**
     * Offline or on Wi-Fi, downloads are allowed. On other networks the stored
     * useMobileDataPermission setting decides: 1 blocks downloads with a notice, and 2 allows
     * them. Any other value, including 0 when reading fails, asks the user and stores the answer.
     * In every case checkFiles then runs with the chosen gate.
     */
    public void isAllowToCheckAndDownloadStickers(){
        if (connectionStatus) {
            AppSettings appSettings = new AppSettings(this);

            int state = 0 ;
            try {
                state = appSettings.getIntSetting("useMobileDataPermission");
            }catch (Exception e){
                e.printStackTrace();
            }
            if (connectionType != ConnectivityManager.TYPE_WIFI) {
                if(state == 1){
                    connectionStatusAlert.notifyNotPermittedMobileData();
                    preventAndCheckFiles();
                }
                else if(state == 2){
                    allowDownloadFiles();
                }
                else {
                    connectionStatusAlert.askToAllowDownload((dialog, which) -> {
                        allowDownloadFiles();
                        connectionStatusAlert.storeAskToDownloadResult(true);
                    }, (dialog, which) ->  {
                        preventAndCheckFiles();
                        connectionStatusAlert.storeAskToDownloadResult(false);
                    });
                }
            } else {
                allowDownloadFiles();
            }
        }else {
            allowDownloadFiles();
        }
    }

    /**
     * The max is the sum over packs of min(sticker count, 5). Packs with 3, 8 and 5 stickers give
     * 3 + 5 + 5 = 13, which matches the most steps checkFiles and fileDownloadResponse can add.
     */
    public void prepareProgressBar(){
        if(content == null) return;
        stickerPackList = (ArrayList<StickerPack>) content.sticker_packs;

        int maxTotalAvailableCount = 0;
        for(StickerPack sp : content.sticker_packs){
            maxTotalAvailableCount += Math.min(sp.getStickers().size(), STICKER_PREVIEW_DISPLAY_LIMIT);
        }
        progressBar.setMax(maxTotalAvailableCount);
        progressBar.setProgress(0);
    }

    /**
     * Stale files are deleted before existence checks so they are downloaded again. The adapter is
     * created on the first call and refreshed with the new list later. Each pack gets the store
     * links, a tray image download if the image is missing, and a pass over at most its first five
     * stickers.
     */
    public  void checkFiles(){
        try {
            content = apiDownloader.readContentFile("content.json");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        deleteOldOnUpdate();

        prepareProgressBar();

        stickerPackList = (ArrayList<StickerPack>) content.sticker_packs;
        if(allStickerPacksListAdapter == null){
            showStickerPackList(stickerPackList);
        }else {
            allStickerPacksListAdapter.setStickerPackList(stickerPackList);
        }
        allStickerPacksListAdapter.notifyDataSetChanged();
        for(StickerPack sp : content.sticker_packs){
            sp.setAndroidPlayStoreLink(content.android_play_store_link);
            sp.setIosAppStoreLink(content.ios_app_store_link);

            if(!apiDownloader.isFileExist(sp.identifier, sp.trayImageFile) && allowDownloading)
                apiDownloader.downloadFile(sp.identifier, sp.trayImageFile, (tag, url, e) -> { if(e == null) showIfPackAvailable(tag); });

            int checkedStickers = 0 ;
            int availableStickers = 0 ;
            for (Sticker st : sp.getStickers()){
                // Each sticker already marked ready or already on disk advances the bar by one
                // here. Each successful sticker download advances it by one more in
                // fileDownloadResponse.
                if(st.isReadyToView() || apiDownloader.isFileExist(sp.identifier, st.imageFileName)){
                    st.setReadyToView(true);
                    updateProgress(1);
                    availableStickers++;
                }else if(allowDownloading)
                    apiDownloader.downloadFile(sp.identifier, st.imageFileName, this::fileDownloadResponse);
                // STICKER_PREVIEW_DISPLAY_LIMIT / 2 + 1 is 5 / 2 + 1 = 3 under integer division,
                // so three available stickers among the first five trigger a readiness check.
                if(++checkedStickers >= STICKER_PREVIEW_DISPLAY_LIMIT){
                    if(availableStickers >= (STICKER_PREVIEW_DISPLAY_LIMIT / 2) + 1)
                        showIfPackAvailable(sp.identifier);
                    break;
                }
            }
        }
    }

    /**
     * For the matching pack that is not yet ready and has its tray image, walks the stickers in
     * order and marks each file on disk as ready, stopping at the first missing one. Only five
     * leading stickers in a row mark the pack ready and refresh the list. With stickers 1 to 3
     * present and 4 missing, checkPoint stops at 3 and the pack stays not ready.
     */
    public void showIfPackAvailable(String identifier){
        if(content == null) return;

        for(StickerPack sp : content.sticker_packs){
            if(sp.identifier.equals(identifier) && !sp.isReadyToView()){
                if(apiDownloader.isFileExist(sp.identifier, sp.trayImageFile)){
                    int checkPoint = 0 ;
                    for(Sticker st : sp.getStickers()){
                        if(apiDownloader.isFileExist(sp.identifier, st.imageFileName)){
                            st.setReadyToView(true);
                            checkPoint++;
                        }else break;
                        if(checkPoint >= STICKER_PREVIEW_DISPLAY_LIMIT){
                            sp.setReadyToView(true);
                            allStickerPacksListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each successful sticker download adds one step and rechecks its pack; a failed download adds
     * nothing and is not retried here.
     */
    public void fileDownloadResponse(String downloadTag, String downloadUrl, Exception exception) {
        if(exception == null){
            updateProgress(1);
            showIfPackAvailable(downloadTag);
        }
    }

    /**
     * Any difference counts as an update, including a lower version, because the names are
     * compared for equality and not ordered.
     */
    public boolean remoteIsUpdated( String versionName){
        String localVersionName = apiDownloader.getSavedVersion();
        return !localVersionName.equals(versionName);
    }

    private void alertDialogNoConnection() {
        connectionStatusAlert.showNoConnectionDialog();
    }

    /**
     * There are four cases. No file and offline shows the no-connection dialog; no file and online
     * fetches content. A file and online goes through the download permission check; a file and
     * offline goes straight to checkFiles with the current download gate.
     */
    public void isContentFileExist(boolean status){
        String contentDirPath = this.getFilesDir().getPath() + "/app_stickers/";
        boolean contentFileExist = new File(contentDirPath, "content.json").exists();
        if(!contentFileExist){
            if(!status) alertDialogNoConnection();
            else new LoadContentJson(this).execute();
        }
        else {
            if(status) {
                isAllowToCheckAndDownloadStickers();
            }else {
                checkFiles();
            }
        }
    }

    /**
     * Once the list is loaded, whitelist status is refreshed in the background each time the
     * screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (stickerPackList != null) {
            whiteListCheckAsyncTask = new WhiteListCheckAsyncTask(this);
            whiteListCheckAsyncTask.execute(stickerPackList.toArray(new StickerPack[0]));
        }
    }

    /**
     * Unregisters the receiver and listener added in onCreate and checkUpdateAvailability.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        super.onDestroy();
    }

    /**
     * Cancelling with interruption means onPostExecute does not run, so a paused screen's adapter
     * is not updated by a stale task.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (stickerPackList != null && whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()) {
            whiteListCheckAsyncTask.cancel(true);
        }
    }

    /**
     * The adapter keeps the allowDownloading value from the time it is built. The global layout
     * listener recomputes the image row layout on every layout pass.
     */
    private void showStickerPackList(List<StickerPack> stickerPackList) {
        allStickerPacksListAdapter = new StickerPackListAdapter(stickerPackList, onAddButtonClickedListener, allowDownloading);
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
        packLayoutManager = new LinearLayoutManager(this);
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(packRecyclerView.getContext(), packLayoutManager.getOrientation());
        packRecyclerView.addItemDecoration(dividerItemDecoration);
        packRecyclerView.setLayoutManager(packLayoutManager);
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::recalculateColumnCount);
    }

    /**
     * Measures the image row of the first visible item. With a 1000 px row and 180 px previews,
     * 1000 / 180 = 5 images, capped at 5, and the spacing is (1000 - 900) / 4 = 25 px. Nothing
     * changes until a view holder is on screen.
     */
    private void recalculateColumnCount() {
        final int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = packLayoutManager.findFirstVisibleItemPosition();
        StickerPackListItemViewHolder viewHolder = (StickerPackListItemViewHolder) packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder != null) {
            final int widthOfImageRow = viewHolder.imageRowView.getMeasuredWidth();
            final int max = Math.max(widthOfImageRow / previewSize, 1);
            int maxNumberOfImagesInARow = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max);
            // a single image per row has no gaps to space out
            final int minimumSpacing = maxNumberOfImagesInARow > 1
                    ? (widthOfImageRow - previewSize * maxNumberOfImagesInARow) / (maxNumberOfImagesInARow - 1)
                    : 0;
            allStickerPacksListAdapter.setImageRowSpec(maxNumberOfImagesInARow, minimumSpacing);
        }
    }

    /**
     * The bar is hidden once progress reaches its max; with the max of zero set in
     * initStickersLoader, any step hides it.
     */
    public void updateProgress( int step){
        progress += step ;

        progressBar.setProgress(progress);
        if(progress >= progressBar.getMax())
            hideProgressBarWithAnim();
    }

    /**
     * Fades the bar out over 300 ms. A normal end hides it and flags a reload for the next
     * reconnect; a cancelled fade only hides it.
     */
    private void hideProgressBarWithAnim() {
        progressBar.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                        reInitAvailAble = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }
    /**
     * A pack that is not ready gets a dialog. Otherwise the scan looks for the first sticker file
     * missing from disk. With every file present the pack is added through InterstitialAdControl.
     * A missing file while offline warns and adds on confirmation. A missing file while online
     * opens the details screen and then shows the pack-not-loaded toast.
     */
    private final StickerPackListAdapter.OnAddButtonClickedListener onAddButtonClickedListener = pack -> {
        if (!pack.isReadyToView()) {
            packStatusAlerts.showNotCompletedDialog();
            return;
        }

        boolean allStickersExist = true ;
        boolean canAddPack = true ;
        for (Sticker st : pack.getStickers()) {
            if (!apiDownloader.isFileExist(pack.identifier, st.imageFileName)){
                allStickersExist = false;
                if(connectionStatus){
                    if(pack.isReadyToView()){
                        Intent intent = new Intent(this, StickerPackDetailsActivity.class);
                        intent.putExtra("show_up_button", true);
                        intent.putExtra("sticker_pack", pack);
                        startActivity(intent);
                    }
                    canAddPack = false;
                }else{
                    canAddPack =   pack.isReadyToView();
                }
                break;
            }
        }

        if(allStickersExist && canAddPack){
            InterstitialAdControl.showAdIfConditionalAndAddPack(pack.identifier, pack.name);
        }else if(canAddPack){
            packStatusAlerts.alertThatPackIsIncomplete((p, q) -> InterstitialAdControl.showAdIfConditionalAndAddPack(pack.identifier, pack.name));
        }else {
            packStatusAlerts.toastPackNotLoadedYet();
        }
    };

    /**
     * Fetches content.json off the main thread and reports to contentFileDownloadResponse. The
     * weak reference keeps the task from holding the activity alive.
     */
    static class LoadContentJson extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<StickerPackListActivity> contextWeakReference;

        LoadContentJson(StickerPackListActivity stickerPackList) {
            contextWeakReference = new WeakReference<>(stickerPackList);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            StickerPackListActivity stickerPackListActivity = contextWeakReference.get();
            stickerPackListActivity.apiDownloader.loadContentFile(stickerPackListActivity::contentFileDownloadResponse);
            return true;
        }
    }

    /**
     * Asks the API for the remote version off the main thread; remoteVersionResponse receives the
     * result.
     */
    static class CheckRemoteVersion extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<StickerPackListActivity> contextWeakReference;

        CheckRemoteVersion(StickerPackListActivity stickerPackList) {
            contextWeakReference = new WeakReference<>(stickerPackList);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            StickerPackListActivity stickerPackListActivity = contextWeakReference.get();
            stickerPackListActivity.apiDownloader.checkRemoteVersion(stickerPackListActivity::remoteVersionResponse);
            return true;
        }
        @Override
        protected void onPostExecute(Boolean check) { }
    }

    /**
     * Sets each pack's whitelisted flag in the background. On the main thread onPostExecute hands
     * the list to the adapter if the activity is still reachable. If the activity is gone before
     * the work starts, the packs are returned unchanged.
     */
    static class WhiteListCheckAsyncTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<StickerPackListActivity> stickerPackListActivityWeakReference;

        WhiteListCheckAsyncTask(StickerPackListActivity stickerPackListActivity) {
            this.stickerPackListActivityWeakReference = new WeakReference<>(stickerPackListActivity);
        }

        @Override
        protected final List<StickerPack> doInBackground(StickerPack... stickerPackArray) {
            StickerPackListActivity stickerPackListActivity = stickerPackListActivityWeakReference.get();
            if (stickerPackListActivity == null) {
                return Arrays.asList(stickerPackArray);
            }
            for (StickerPack stickerPack : stickerPackArray) {
                stickerPack.setIsWhitelisted(WhitelistCheck.isWhitelisted(stickerPackListActivity, stickerPack.identifier));
            }
            return Arrays.asList(stickerPackArray);
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPackList) {
            StickerPackListActivity stickerPackListActivity = stickerPackListActivityWeakReference.get();
            if (stickerPackListActivity != null) {
                stickerPackListActivity.allStickerPacksListAdapter.setStickerPackList(stickerPackList);
                stickerPackListActivity.allStickerPacksListAdapter.notifyDataSetChanged();
            }
        }
    }
}
