package com.briveRa.StickerFree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Runs the app under Robolectric against the content-server stand-in over stubs/content. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static HttpServer server;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startContentServer() throws Exception {
        ContentServer.root = new File("stubs/content");
        if (server == null) server = ContentServer.start(Uri.parse(app.getString(R.string.content_server_url)).getPort());
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The active network: a connected one of this type, or none for null. */
    void network(Integer type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the list screen as the launcher does. */
    StickerPackListActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StickerPackListActivity activity = Robolectric.buildActivity(StickerPackListActivity.class, launcher).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) step();
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the pending loading run out. */
    static void settle() {
        for (int i = 0; i < 15; i++) step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static List<StickerPackListItemViewHolder> rows(StickerPackListActivity activity) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        List<StickerPackListItemViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add((StickerPackListItemViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        return rows;
    }

    static boolean allRowsShowPreviews(StickerPackListActivity activity) {
        List<StickerPackListItemViewHolder> rows = rows(activity);
        for (StickerPackListItemViewHolder row : rows) if (row.imageRowView.getChildCount() == 0) return false;
        return !rows.isEmpty();
    }

    File onDisk(String path) {
        return new File(app.getFilesDir(), "app_stickers/" + path);
    }
}
