/*
 * Holds the four views of a pack row, looked up once per inflated row, for the adapter to fill on
 * each bind.
 */
package com.briveRa.StickerFree;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {

    final TextView titleView;
    final TextView statusView;
    /**
     * The preview strip, which the adapter empties and refills on every bind.
     */
    final LinearLayout imageRowView;
    final Button addButton;

    StickerPackListItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        statusView = itemView.findViewById(R.id.sticker_pack_status);
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        addButton = itemView.findViewById(R.id.add_button_on_list);
    }
}
