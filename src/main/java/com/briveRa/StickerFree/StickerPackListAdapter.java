/*
 * RecyclerView adapter over a list of packs that builds each row's preview strip and status line
 * on bind. setImageRowSpec sets the row spec, maximum previews and spacing, and rebinds all rows
 * only when a value changes. setStickerPackList swaps the list without notifying, so the caller
 * has to refresh the view. A click on add passes the bound pack to the listener.
 */
package com.briveRa.StickerFree;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row a pack: its name, previews of its ready stickers once the pack is ready, and the add
 * button, or the word that WhatsApp has it.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {

    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack stickerPack);
    }

    private List<StickerPack> stickerPacks;
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    /**
     * Picks the status word for packs not yet ready: loading when downloads may run, not
     * downloaded otherwise.
     */
    private final boolean allowDownloading;
    /**
     * Stays 5 until setImageRowSpec sets the real count.
     */
    private int maxNumberOfStickersInARow = 5;
    /**
     * Stays 0 until setImageRowSpec, so previews sit with no gap.
     */
    private int minMarginBetweenImages;

    StickerPackListAdapter(List<StickerPack> stickerPacks, OnAddButtonClickedListener onAddButtonClickedListener, boolean allowDownloading) {
        this.stickerPacks = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.allowDownloading = allowDownloading;
    }

    @NonNull
    @Override
    public StickerPackListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerPackListItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_packs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackListItemViewHolder holder, int position) {
        StickerPack pack = stickerPacks.get(position);
        holder.titleView.setText(pack.name);
        // Views are recycled, so previews left from another pack are removed before new ones are
        // added.
        holder.imageRowView.removeAllViews();
        int previewSize = holder.itemView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        if (pack.isReadyToView()) {
            for (Sticker sticker : pack.getStickers()) {
                // Counts only the previews added, so unready stickers use no slot: with a limit of
                // 5 and stickers 2 and 4 unready, stickers 1, 3, 5, 6 and 7 show.
                if (holder.imageRowView.getChildCount() >= maxNumberOfStickersInARow) break;
                if (!sticker.isReadyToView()) continue;
                ImageView preview = new ImageView(holder.itemView.getContext());
                preview.setImageDrawable(Drawable.createFromPath(StickerPackLoader.getStickerFile(
                        holder.itemView.getContext(), pack.identifier, sticker.imageFileName).getPath()));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(previewSize, previewSize);
                // The first preview gets no left margin, so spacing appears only between images.
                params.leftMargin = holder.imageRowView.getChildCount() > 0 ? minMarginBetweenImages : 0;
                holder.imageRowView.addView(preview, params);
            }
        }
        // Order of precedence: added wins, then ready (0, status hidden), then loading or not
        // downloaded, depending on allowDownloading.
        int status = pack.getIsWhitelisted() ? R.string.pack_added
                : pack.isReadyToView() ? 0 : allowDownloading ? R.string.pack_loading : R.string.pack_not_downloaded;
        holder.statusView.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        if (status != 0) holder.statusView.setText(status);
        holder.addButton.setVisibility(pack.getIsWhitelisted() ? View.GONE : View.VISIBLE);
        // Set on every bind so the recycled button refers to the current pack.
        holder.addButton.setOnClickListener(v -> onAddButtonClickedListener.onAddButtonClicked(pack));
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    public void setStickerPackList(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    public void setImageRowSpec(int maxNumberOfStickersInARow, int minMarginBetweenImages) {
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow || this.minMarginBetweenImages != minMarginBetweenImages) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow;
            this.minMarginBetweenImages = minMarginBetweenImages;
            notifyDataSetChanged();
        }
    }
}
