/*
 * Drives the sticker pack list screen end to end under Robolectric, one scenario per test, using
 * AppTestBase helpers that launch the activity, set or switch the network type, wait for
 * conditions and check files the app has written. Content comes from ContentServer, whose root
 * some tests swap to the updated folder before a second launch, so the app sees a newer remote
 * version. Dialogs, toasts and started intents are read through Robolectric shadows, and tests
 * that check dialogs reset ShadowDialog so that earlier dialogs do not count.
 */
package com.briveRa.StickerFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import contentserver.ContentServer;

public class StickerPackListTest extends AppTestBase {

    @Test
    public void launcherOpensListWithToolbarBarsAndBanner() throws Exception {
        StickerPackListActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        assertEquals("StickerFree", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.share_app));
        assertTrue(activity.findViewById(R.id.adViewInList) instanceof AdView);
        assertEquals("Online", ((TextView) activity.findViewById(R.id.details_check_connection)).getText().toString());
    }

    @Test
    public void onlineLoadFetchesTrayAndFirstFiveStickersAndSizesRows() throws Exception {
        StickerPackListActivity activity = loaded();
        // The first load fetches the tray and only the first five stickers, so 5.webp exists while
        // 6.webp does not.
        assertTrue(onDisk("shapes/tray.png").exists() && onDisk("shapes/5.webp").exists());
        assertFalse(onDisk("shapes/6.webp").exists());
        ProgressBar progressBar = activity.findViewById(R.id.stickers_progress);
        // Row views are read only after the progress bar is gone.
        waitFor(() -> progressBar.getVisibility() == View.GONE);
        // 288 px rows fit four 58 px previews, spaced (288 - 4 * 58) / 3 = 18 px apart.
        StickerPackListItemViewHolder row = rows(activity).get(0);
        assertEquals("Shapes", row.titleView.getText().toString());
        assertEquals(4, row.imageRowView.getChildCount());
        assertEquals(18, ((LinearLayout.LayoutParams) row.imageRowView.getChildAt(1).getLayoutParams()).leftMargin);
    }

    @Test
    public void newRemoteVersionDeletesDroppedPackAndReversionedSticker() throws Exception {
        launch();
        // Waiting for colors/5.webp lets the first launch's downloads finish before the root is
        // swapped, so the second launch does not run alongside them.
        waitFor(() -> onDisk("colors/5.webp").exists());
        ContentServer.root = new File("stubs/content-update");
        StickerPackListActivity activity = launch();
        // The updated content lists a single pack, so one row shows that the new version has been
        // read.
        waitFor(() -> rows(activity).size() == 1 && packsShown(activity));
        assertFalse(onDisk("colors").exists() || onDisk("old_content.json").exists());
        // The old and new square sticker share a file name, so the redrawn copy is recognised by
        // its byte length matching the updated file.
        byte[] redrawn = Files.readAllBytes(new File("stubs/content-update/shapes/2_square.webp").toPath());
        waitFor(() -> onDisk("shapes/2_square.webp").length() == redrawn.length);
    }

    @Test
    public void mobileDataAskedOnceAndYesDownloads() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        StickerPackListActivity activity = launch();
        // On mobile data nothing is fetched until the question is answered.
        assertFalse(onDisk("shapes/1.webp").exists());
        confirm(R.string.ask_mobile_data);
        waitFor(() -> packsShown(activity));
        // Answering yes stores 2 in the USE_MOBILE_DATA_PERMISSION setting.
        assertEquals(2, new AppSettings(app).getIntSetting(AppSettings.USE_MOBILE_DATA_PERMISSION));
    }

    @Test
    public void settingsIconChoiceNeverStopsMobileDownloads() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        StickerPackListActivity first = launch();
        Toolbar toolbar = first.findViewById(R.id.my_toolbar);
        // Clicks every ImageButton child of the toolbar, which includes the navigation icon, and
        // that click starts the settings screen.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        // The started intent is replayed into a SettingsActivity so the choice made there is
        // stored before the next launch.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.mobile_data_never).performClick();
        // Reset so that the dialog check below sees only the next launch.
        ShadowDialog.reset();
        StickerPackListActivity activity = launch();
        // With never chosen, no question is asked, a toast reports that mobile data is not
        // permitted, and nothing is downloaded.
        assertNull(dialog(R.string.ask_mobile_data));
        assertEquals(app.getString(R.string.mobile_data_not_permitted), ShadowToast.getTextOfLatestToast());
        assertFalse(onDisk("shapes/1.webp").exists());
        // Adding a pack with no stickers on disk leads to the pack-not-completed dialog instead of
        // sending the pack.
        rows(activity).get(0).addButton.performClick();
        assertNotNull(dialog(R.string.pack_not_completed));
    }

    @Test
    public void offlineFirstStartOffersWirelessSettingsThenShowsNotice() throws Exception {
        network(null);
        StickerPackListActivity activity = launch();
        confirm(R.string.no_connection);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        // Cancelling the wireless settings screen, started with request code 401, brings back the
        // list, which then shows the first-start notice.
        assertEquals(401, settings.requestCode);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TextView notice = activity.findViewById(R.id.recycler_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(app.getString(R.string.notice_first_start), notice.getText().toString());
    }

    @Test
    public void offlineStartListsPacksOnDiskWithItsNotice() throws Exception {
        // The first online load fills the disk, and the second load, offline, lists those packs
        // with the downloaded-before notice.
        loaded();
        network(null);
        StickerPackListActivity activity = loaded();
        assertEquals(app.getString(R.string.notice_downloaded_before),
                ((TextView) activity.findViewById(R.id.recycler_notice)).getText().toString());
    }

    @Test
    public void reconnectAfterDisconnectLoadsAgain() throws Exception {
        StickerPackListActivity activity = loaded();
        TextView bar = activity.findViewById(R.id.details_check_connection);
        // Deleting a sticker gives the reconnect a file to fetch, so that file reappearing shows
        // that loading ran again.
        onDisk("shapes/1.webp").delete();
        switchNetwork(null);
        assertEquals("Offline", bar.getText().toString());
        switchNetwork(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> onDisk("shapes/1.webp").exists());
        assertEquals("Online", bar.getText().toString());
        // Destroying the activity must unregister its connectivity receiver, so none is left for
        // CONNECTIVITY_ACTION.
        controller.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void addButtonSendsCompletePackAndAsksOfflineForIncompleteOne() throws Exception {
        StickerPackListActivity activity = loaded();
        // Row 1 is the colors pack; its add button sends the enable intent with the pack id and
        // the provider authority.
        rows(activity).get(1).addButton.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("colors", sent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        // A cancelled result carrying a validation_error extra is turned into a toast that quotes
        // that text.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "too few"));
        assertEquals(app.getString(R.string.whatsapp_refused, "too few"), ShadowToast.getTextOfLatestToast());
        // Offline, row 0 (shapes, whose sixth sticker was never fetched) asks before sending;
        // confirming still sends the pack.
        switchNetwork(null);
        rows(activity).get(0).addButton.performClick();
        confirm(R.string.pack_incomplete);
        assertEquals("shapes", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void detailsScreenFetchesMissingStickersThenAddsPack() throws Exception {
        StickerPackListActivity activity = loaded();
        // Online, the incomplete shapes pack is not sent: a toast appears and the details screen
        // is started instead.
        rows(activity).get(0).addButton.performClick();
        assertEquals(app.getString(R.string.pack_not_loaded_yet), ShadowToast.getTextOfLatestToast());
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The details grid reaches six children once the sixth sticker, which the list did not
        // fetch, is on disk.
        waitFor(() -> ((android.widget.GridLayout) details.findViewById(R.id.sticker_grid)).getChildCount() == 6);
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        assertEquals("shapes", shadowOf(details).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void providerServesPackMetadataStickersAndFiles() throws Exception {
        loaded();
        Uri base = Uri.parse("content://" + StickerContentProvider.AUTHORITY);
        // Metadata lists both packs, the shapes query has one row per sticker, and the colors tray
        // read through the provider must match the served file byte for byte.
        try (Cursor packs = app.getContentResolver().query(Uri.withAppendedPath(base, "metadata"), null, null, null, null);
             Cursor stickers = app.getContentResolver().query(Uri.withAppendedPath(base, "stickers/shapes"), null, null, null, null);
             InputStream file = app.getContentResolver().openInputStream(StickerPackLoader.getStickerAssetUri("colors", "tray.png"))) {
            assertEquals(2, packs.getCount());
            assertEquals(6, stickers.getCount());
            assertTrue(stickers.moveToFirst());
            assertEquals("1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            byte[] tray = Files.readAllBytes(new File("stubs/content/colors/tray.png").toPath());
            byte[] served = new byte[tray.length];
            // A single read is expected to return the whole tray file.
            assertEquals(tray.length, file.read(served));
            assertArrayEquals(tray, served);
        }
    }

    @Test
    public void resumeShowsPacksWhatsAppHasAdded() throws Exception {
        // Registers WhatsAppWhitelist under the authority the app queries to learn which packs are
        // already added.
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        StickerPackListActivity activity = loaded();
        // Pausing and resuming makes the activity check again which packs are added.
        controller.pause().resume();
        waitFor(() -> rows(activity).get(1).addButton.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.pack_added), rows(activity).get(1).statusView.getText().toString());
        assertEquals(View.VISIBLE, rows(activity).get(0).addButton.getVisibility());
    }

    /** WhatsApp's whitelist check, which has added the colors pack only. */
    public static class WhatsAppWhitelist extends StickerContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // Answers 1 only when the identifier query parameter is colors and 0 for any other
            // pack, in a single result column.
            cursor.addRow(new Object[]{"colors".equals(uri.getQueryParameter("identifier")) ? 1 : 0});
            return cursor;
        }
    }

    @Test
    public void shareSendsAppLinkThroughChooser() throws Exception {
        StickerPackListActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.share_app);
        // Sharing wraps a text intent in a chooser, and the app link is carried in the wrapped
        // intent's EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.app_link_to_share),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void changelogShownOncePerVersion() throws Exception {
        launch();
        // The first launch shows the changelog dialog once, and a second launch with the same
        // content shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.reset();
        launch();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        ContentServer.root = new File("stubs/content-update");
        launch();
        // After the server's update, the changelog dialog shows the new version's text.
        TextView changelog = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Colors pack removed, square sticker redrawn.", changelog.getText().toString());
    }
}
