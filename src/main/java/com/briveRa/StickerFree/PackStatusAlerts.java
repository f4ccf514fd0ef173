/*
 * Dialogs and a toast, all shown on the given activity, for packs that are not ready.
 */
package com.briveRa.StickerFree;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class PackStatusAlerts {

    private final Activity activity;

    public PackStatusAlerts(Activity activity) {
        this.activity = activity;
    }

    public void showNotCompletedDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.pack_not_completed)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * addAnyway runs only from the positive button; cancel just dismisses.
     */
    public void alertThatPackIsIncomplete(DialogInterface.OnClickListener addAnyway) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.pack_incomplete)
                .setPositiveButton(R.string.add_anyway, addAnyway)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void toastPackNotLoadedYet() {
        // The details screen calls this when not every sticker is on disk yet.
        Toast.makeText(activity, R.string.pack_not_loaded_yet, Toast.LENGTH_LONG).show();
    }
}
