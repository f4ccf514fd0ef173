/*
 * Builds the whitelist-check content URI from this app's provider authority and the pack
 * identifier, then reads its result column.
 */
package com.briveRa.StickerFree;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class WhitelistCheck {

    /** Asks WhatsApp's whitelist-check provider whether it has added the pack; no WhatsApp means not added. */
    public static boolean isWhitelisted(Context context, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor or an empty result counts as not added; only a result of exactly 1
            // counts as added.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
