/*
 * Takes the pack from a Serializable extra and requests every sticker file missing from disk.
 * After each download ends, in success or failure, it rebuilds the grid from disk. The add button
 * sends the pack through the base class only when the grid count equals the pack's sticker count.
 */
package com.briveRa.StickerFree;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.Volley;

/**
 * A pack's stickers in a grid. Stickers not on disk are fetched here, and the pack can be added
 * once all of them are there.
 */
public class StickerPackDetailsActivity extends AddStickerPackActivity {

    private StickerPack stickerPack;
    private ApiDownloader apiDownloader;
    private GridLayout stickerGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        // Needs the sticker_pack extra; show_up_button is optional, and without it there is no up
        // arrow.
        stickerPack = (StickerPack) getIntent().getSerializableExtra("sticker_pack");
        Toolbar toolbar = findViewById(R.id.details_toolbar);
        toolbar.setTitle(stickerPack.name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
        stickerGrid = findViewById(R.id.sticker_grid);
        PackStatusAlerts packStatusAlerts = new PackStatusAlerts(this);
        findViewById(R.id.add_to_whatsapp_button).setOnClickListener(v -> {
            // The grid shows the stickers on disk, so a full grid means the pack is complete.
            if (stickerGrid.getChildCount() == stickerPack.getStickers().size())
                addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name);
            else packStatusAlerts.toastPackNotLoadedYet();
        });
        apiDownloader = new ApiDownloader(this, Volley.newRequestQueue(this));
        for (Sticker sticker : stickerPack.getStickers()) {
            if (!apiDownloader.isFileExist(stickerPack.identifier, sticker.imageFileName))
                apiDownloader.downloadFile(stickerPack.identifier, sticker.imageFileName, (tag, url, e) -> showStickers());
        }
        // Draws whatever is already on disk right away, before any download returns.
        showStickers();
    }

    private void showStickers() {
        // Cleared first so that repeated calls, one per finished download, add no duplicates: a
        // 3-sticker pack with 1 on disk shows 1, then 2, then 3.
        stickerGrid.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        for (Sticker sticker : stickerPack.getStickers()) {
            if (!apiDownloader.isFileExist(stickerPack.identifier, sticker.imageFileName)) continue;
            ImageView image = new ImageView(this);
            image.setImageDrawable(Drawable.createFromPath(
                    StickerPackLoader.getStickerFile(this, stickerPack.identifier, sticker.imageFileName).getPath()));
            // Each image is a square the size of a list preview.
            stickerGrid.addView(image, size, size);
        }
    }
}
