/*
 * Base activity that launches the pack-enabling intent with the pack id, this app's provider
 * authority and the pack name, then reports the outcome with toasts. If no app handles the intent,
 * a toast appears at once. If the result is a cancel that carries a validation_error extra, that
 * error text is shown.
 */
package com.briveRa.StickerFree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sends a pack to WhatsApp through its ENABLE_STICKER_PACK intent and shows why it was refused.
 */
public abstract class AddStickerPackActivity extends AppCompatActivity {

    /**
     * Request code that ties the result in onActivityResult to this launch.
     */
    private static final int ADD_PACK = 200;

    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.whatsapp_missing, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancel with an error text is reported; a success or a plain cancel shows nothing.
        if (requestCode == ADD_PACK && resultCode == RESULT_CANCELED && data != null
                && data.getStringExtra("validation_error") != null) {
            Toast.makeText(this, getString(R.string.whatsapp_refused, data.getStringExtra("validation_error")), Toast.LENGTH_LONG).show();
        }
    }
}
