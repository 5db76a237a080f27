/*
 * Lists the sticker images of one category from their asset paths, decoding each image again
 * whenever its cell is bound. A tap decodes a new bitmap from the same path and passes it to
 * OnClickStickerListenerSPS.addSticker, so each sticker placed gets its own bitmap, separate from
 * the preview in the grid.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAssetUtils;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.List;

/**
 * A grid of the stickers of one category (asset paths). A tap decodes the sticker and hands it to
 * the listener.
 */
public class StickerAdapterSPS extends RecyclerView.Adapter<StickerAdapterSPS.ViewHolderSPS> {

    private final Context context;
    private final List<String> stickers;
    /**
     * The category (pager page) this grid shows.
     */
    private final int categoryPos;
    private final OnClickStickerListenerSPS onClickStickerListener;

    public StickerAdapterSPS(Context context, List<String> stickers, int categoryPos, OnClickStickerListenerSPS onClickStickerListener) {
        this.context = context;
        this.stickers = stickers;
        this.categoryPos = categoryPos;
        this.onClickStickerListener = onClickStickerListener;
    }

    @Override
    public ViewHolderSPS onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderSPS(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_row_sps, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderSPS holder, int position) {
        // The image is decoded on the calling thread at every bind, with no cache. If
        // loadBitmapFromAssets gives null, the cell shows no image.
        holder.sticker.setImageBitmap(SPSAssetUtils.loadBitmapFromAssets(context, stickers.get(position)));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    class ViewHolderSPS extends RecyclerView.ViewHolder {
        ImageView sticker;

        ViewHolderSPS(View itemView) {
            super(itemView);
            sticker = itemView.findViewById(R.id.imgSticker);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Skips taps that arrive while the holder has no adapter position, for example
                    // during a removal.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Bitmap bitmap = SPSAssetUtils.loadBitmapFromAssets(context, stickers.get(position));
                    // A missing or undecodable asset gives null, and the tap is then ignored
                    // instead of passing null to the listener.
                    if (bitmap != null) {
                        onClickStickerListener.addSticker(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen that places the sticker. It receives a new bitmap on each tap.
     */
    public interface OnClickStickerListenerSPS {
        void addSticker(Bitmap bitmap);
    }
}
