/*
 * Base for Robolectric tests that drive the launcher activity against a local HTTP server
 * listening on the port of the app's content URL. network sets the simulated connection, and
 * switchNetwork also broadcasts the change. step advances the main looper by 100 ms and sleeps so
 * Volley's threads can finish; settle runs it a fixed number of times, waitFor a bounded number.
 * Helpers then inspect list rows, shown dialogs and downloaded files.
 */
package com.briveRa.StickerFree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Runs the app under Robolectric on Wi-Fi, against the content-server stand-in over stubs/content. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so one server is started once and reused by every test in the run.
     */
    private static HttpServer server;
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<? extends StickerPackListActivity> controller;

    @Before
    public void startContentServer() throws Exception {
        // Set before each test so every test serves from the same stub folder.
        ContentServer.root = new File("stubs/content");
        if (server == null) server = ContentServer.start(Uri.parse(app.getString(R.string.content_server_url)).getPort());
        network(ConnectivityManager.TYPE_WIFI);
    }

    void network(Integer type) {
        // A null type sets no active network, which is offline; any other type gives a connected
        // network of that type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the activity that the manifest's launcher intent names. */
    StickerPackListActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolved by name, so the test follows whichever StickerPackListActivity subclass the
        // manifest launches; setup runs create through resume.
        controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(StickerPackListActivity.class), launcher).setup();
        settle();
        return controller.get();
    }

    StickerPackListActivity loaded() throws Exception {
        StickerPackListActivity activity = launch();
        waitFor(() -> packsShown(activity));
        return activity;
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 steps, 20 s of looper time, after which the assertion fails if the condition
        // still doesn't hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) step();
        assertTrue(condition.getAsBoolean());
    }

    static void settle() throws InterruptedException {
        // 15 steps: 1.5 s of looper time plus about 0.3 s of real sleep.
        for (int i = 0; i < 15; i++) step();
    }

    static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The real sleep gives Volley's network and disk threads time to post results before the
        // next idle.
        Thread.sleep(20);
    }

    static List<StickerPackListItemViewHolder> rows(StickerPackListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        List<StickerPackListItemViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add((StickerPackListItemViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        return rows;
    }

    static boolean packsShown(StickerPackListActivity activity) {
        // The list counts as shown only when there is at least one row and every visible row has
        // at least one preview.
        for (StickerPackListItemViewHolder row : rows(activity)) if (row.imageRowView.getChildCount() == 0) return false;
        return !rows(activity).isEmpty();
    }

    /** The shown dialog with this message, or null. */
    AlertDialog dialog(int message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // Matches the message text against the string resource, since that is what tells these
            // dialogs apart.
            if (text != null && text.getText().toString().equals(app.getString(message))) return (AlertDialog) dialog;
        }
        return null;
    }

    void confirm(int message) throws InterruptedException {
        // If no such dialog is shown, dialog returns null and this call throws, failing the test.
        dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Changes the network as the system does, broadcasting the change. */
    void switchNetwork(Integer type) throws InterruptedException {
        network(type);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    File onDisk(String path) {
        // Same layout as ApiDownloader's root, so a test can check a download by its server path.
        return new File(app.getFilesDir(), "app_stickers/" + path);
    }
}
