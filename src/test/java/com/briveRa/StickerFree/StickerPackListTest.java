package com.briveRa.StickerFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class StickerPackListTest extends AppTestBase {

    @Test
    public void launcherOpensListWithToolbarBarsAndBanner() {
        StickerPackListActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        assertEquals("StickerFree", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.share_app));
        assertTrue(activity.findViewById(R.id.adViewInList) instanceof AdView);
        assertNotNull(activity.findViewById(R.id.stickers_progress));
        assertNotNull(activity.findViewById(R.id.sticker_pack_list));
    }

    @Test
    public void onlineLoadListsPacksAndFetchesTrayAndFirstFiveStickers() {
        StickerPackListActivity activity = launch();
        waitFor(() -> allRowsShowPreviews(activity));
        assertEquals(2, rows(activity).size());
        assertTrue(onDisk("shapes/tray.png").exists());
        assertTrue(onDisk("shapes/5.webp").exists());
        assertFalse(onDisk("shapes/6.webp").exists());
        ProgressBar progressBar = activity.findViewById(R.id.stickers_progress);
        waitFor(() -> progressBar.getVisibility() == View.GONE);
    }
}
