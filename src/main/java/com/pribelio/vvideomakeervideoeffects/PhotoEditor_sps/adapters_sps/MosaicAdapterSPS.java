/*
 * Shows a fixed list of mosaic effect thumbnails in a RecyclerView and reports the tapped one to a
 * listener. The constructor fills mosaicItems with one BLUR, one MOSAIC and thirteen SHADER
 * entries. onBindViewHolder loads each frameId with Glide and outlines the row at
 * selectedSquareIndex. A tap stores the row's position in selectedSquareIndex, passes the matching
 * SPSMosaicItem to mosaicChangeListener, then rebinds every row so the outline moves to the new
 * choice.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSystemUtil;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.ArrayList;
import java.util.List;

public class MosaicAdapterSPS extends RecyclerView.Adapter<MosaicAdapterSPS.ViewHolderSPS> {
    private final Context context;
    /**
     * Must be set before any row is tapped, since onClick calls it without a null check.
     */
    public MosaicChangeListenerSPS mosaicChangeListener;
    public List<SPSMosaicItem> mosaicItems = new ArrayList<>();
    /**
     * Position of the outlined row. It starts at 0, so the BLUR entry is outlined until a tap
     * changes it. onClick writes it directly, and callers can read it.
     */
    public int selectedSquareIndex;
    /**
     * Pixel width from SPSSystemUtil.dpToPx for 2, computed once and applied to every row,
     * selected or not.
     */
    private final int borderWidth;

    public MosaicAdapterSPS(Context context, MosaicChangeListenerSPS mosaicChangeListener) {
        this.context = context;
        this.mosaicChangeListener = mosaicChangeListener;
        this.borderWidth = SPSSystemUtil.dpToPx(context, 2);
        // The order of these adds is the display order and the index a tap reports. shaderId is 0
        // for the BLUR and MOSAIC entries and non-zero only for the SHADER entries.
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.blue_mosoic_sps, 0, SPSMode.BLUR));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_2_sps, 0, SPSMode.MOSAIC));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_7_sps, R.drawable.mosaic_77_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.sps_mosaic_8, R.drawable.mosaic_88_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_9_sps, R.drawable.mosaic_99, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_10_sps, R.drawable.mosaic_1010_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_11_sps, R.drawable.mosaic_1111_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.sps_mosaic_12, R.drawable.mosaic_1212_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.sps_mosaic_13, R.drawable.mosaic_1313_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_14_sps, R.drawable.sps_mosaic_1414, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_15_sps, R.drawable.mosaic_1515_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_16_sps, R.drawable.mosaic_1616_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.sps_mosaic_17, R.drawable.mosaic_1717_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.sps_mosaic_18, R.drawable.mosaic_1818_sps, SPSMode.SHADER));
        this.mosaicItems.add(new SPSMosaicItem(R.drawable.mosaic_19_sps, R.drawable.mosaic_1919, SPSMode.SHADER));
    }

    public ViewHolderSPS onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolderSPS(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mosic_view_sps, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolderSPS holder, int position) {
        // frameId is a drawable resource id boxed to Integer, so Glide loads it as a resource into
        // the rounded image.
        Glide.with(this.context).load(Integer.valueOf(this.mosaicItems.get(position).frameId)).into(holder.mosaic);
        // The return keeps the selected row from falling through to the transparent-border code
        // below.
        if (this.selectedSquareIndex == position) {
            holder.mosaic.setBorderColor(this.context.getResources().getColor(R.color.colorAccent));
            holder.mosaic.setBorderWidth(this.borderWidth);
            return;
        }
        // A transparent colour hides the border while keeping its width.
        holder.mosaic.setBorderColor(Color.TRANSPARENT);
        holder.mosaic.setBorderWidth(this.borderWidth);
    }

    public int getItemCount() {
        return this.mosaicItems.size();
    }

    class ViewHolderSPS extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView mosaic;

        public ViewHolderSPS(View view) {
            super(view);
            this.mosaic = view.findViewById(R.id.splash);
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
            // A tap before the next layout pass has no position yet; it is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Stored before the bounds check, so the outline follows the tap even when no item is
            // reported.
            MosaicAdapterSPS.this.selectedSquareIndex = getAdapterPosition();
            // A position at or past the end of mosaicItems reports nothing to the listener.
            if (MosaicAdapterSPS.this.selectedSquareIndex < MosaicAdapterSPS.this.mosaicItems.size()) {
                MosaicAdapterSPS.this.mosaicChangeListener.onSelected(MosaicAdapterSPS.this.mosaicItems.get(MosaicAdapterSPS.this.selectedSquareIndex));
            }
            // Rebinds all rows, so the old and new selections both redraw their border colour.
            MosaicAdapterSPS.this.notifyDataSetChanged();
        }
    }

    public interface MosaicChangeListenerSPS {
        void onSelected(SPSMosaicItem mosaicItem);
    }

    public enum SPSMode {
        BLUR,
        MOSAIC,
        SHADER
    }

    /**
     * Holds one selectable effect. frameId is the thumbnail resource, mode tells the listener
     * which kind of effect was picked, and shaderId is a second drawable resource, set only for
     * SHADER entries here.
     */
    public static class SPSMosaicItem {
        int frameId;
        public SPSMode mode;
        public int shaderId;

        public SPSMosaicItem(int frameId, int shaderId, SPSMode mode) {
            this.frameId = frameId;
            this.mode = mode;
            this.shaderId = shaderId;
        }
    }
}
