/*
 * Prints a readable trace of two app launches rather than asserting anything. After each launch it
 * waits until packs are shown, then logs the connection bar text, one line per pack row and the
 * message of every dialog shown. Between the launches it points ContentServer.root at the updated
 * folder, so the second launch reads newer content. Last, it reports whether the colors pack
 * folder is still on disk.
 */
package com.briveRa.StickerFree;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import contentserver.ContentServer;

/**
 * The README's start: the app under Robolectric as the launcher opens it, on Wi-Fi, with the
 * content server stand-in over stubs/content; then a second start after the server's update.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        show("First start", launch());
        ContentServer.root = new File("stubs/content-update");
        show("Second start, server updated", launch());
        System.out.println("colors pack on disk: " + onDisk("colors").exists());
    }

    private void show(String title, StickerPackListActivity activity) throws Exception {
        waitFor(() -> packsShown(activity));
        System.out.println("== " + title + ": " + ((TextView) activity.findViewById(R.id.details_check_connection)).getText());
        for (StickerPackListItemViewHolder row : rows(activity)) {
            // Shows the status text only while it is visible, otherwise "ready", and adds the add
            // button's label only while that button is visible.
            System.out.println("  " + row.titleView.getText() + ": " + row.imageRowView.getChildCount() + " previews, "
                    + (row.statusView.getVisibility() == View.VISIBLE ? row.statusView.getText() : "ready")
                    + (row.addButton.getVisibility() == View.VISIBLE ? ", [" + row.addButton.getText() + "]" : ""));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            System.out.println("  dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // Clearing the recorded dialogs makes the second call list only the dialogs shown since
        // the first.
        ShadowDialog.reset();
    }
}
