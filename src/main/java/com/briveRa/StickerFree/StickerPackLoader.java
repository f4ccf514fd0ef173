package com.briveRa.StickerFree;

import android.net.Uri;

public class StickerPackLoader {

    /** The URI StickerContentProvider serves a pack's tray or sticker file under. */
    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(stickerName).build();
    }
}
