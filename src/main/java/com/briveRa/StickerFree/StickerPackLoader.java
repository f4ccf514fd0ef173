package com.briveRa.StickerFree;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class StickerPackLoader {

    /** The URI StickerContentProvider serves a pack's tray or sticker file under. */
    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(stickerName).build();
    }

    /** Where ApiDownloader keeps a pack's tray or sticker file. */
    static File getStickerFile(Context context, String identifier, String stickerName) {
        return new File(context.getFilesDir(), "app_stickers/" + identifier + "/" + stickerName);
    }
}
