/*
 * Lists the piece-editing tools as icon-and-label rows and tells a listener which ToolTypeSPS was
 * tapped. The constructor builds mToolList once, in display order. onBindViewHolder copies each
 * entry's label and icon into its row. Each row's click handler looks up its entry by layout
 * position and hands that entry's tool type to onPieceFuncItemSelected. No selection is tracked,
 * so every row is drawn the same way.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.ToolTypeSPS;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.ArrayList;
import java.util.List;

public class PieceToolsSPSAdapter extends RecyclerView.Adapter<PieceToolsSPSAdapter.ViewSPSHolder> {
    /**
     * A fixed list of twelve tools. A row's position here is the position a tap resolves to, so
     * reordering the adds reorders both the rows and the types reported for them.
     */
    public List<ToolModelSPS> mToolList = new ArrayList<>();
    /**
     * Called on every row tap; it must be set before the first tap, since the click handler does
     * not check it for null.
     */
    public SPSOnPieceFuncItemSelected onPieceFuncItemSelected;

    public interface SPSOnPieceFuncItemSelected {
        void onPieceFuncSelected(ToolTypeSPS toolType);
    }

    public PieceToolsSPSAdapter(SPSOnPieceFuncItemSelected onPieceFuncItemSelected) {
        this.onPieceFuncItemSelected = onPieceFuncItemSelected;
        // Labels are literal strings, not string resources, so they are not localised through
        // resources.
        this.mToolList.add(new ToolModelSPS("Change", R.drawable.background_icon_white, ToolTypeSPS.REPLACE));
        this.mToolList.add(new ToolModelSPS("Crop", R.drawable.ic_sps_crop, ToolTypeSPS.CROP));
        this.mToolList.add(new ToolModelSPS("Filter", R.drawable.ic_filter_sps, ToolTypeSPS.FILTER));
        this.mToolList.add(new ToolModelSPS("Rotate", R.drawable.rotate_white_sps, ToolTypeSPS.ROTATE));
        this.mToolList.add(new ToolModelSPS("H Flip", R.drawable.h_flip_sps, ToolTypeSPS.H_FLIP));
        this.mToolList.add(new ToolModelSPS("V Flip", R.drawable.v_flip_sps, ToolTypeSPS.V_FLIP));
        this.mToolList.add(new ToolModelSPS("Overlay", R.drawable.ic_sps_overlay, ToolTypeSPS.OVERLAY));
        this.mToolList.add(new ToolModelSPS("Blur", R.drawable.ic_sps_blur, ToolTypeSPS.BLUR));
        this.mToolList.add(new ToolModelSPS("Splash", R.drawable.ic_sps_splash, ToolTypeSPS.SPLASH));
        this.mToolList.add(new ToolModelSPS("Doodle", R.drawable.ic_sps_doodle, ToolTypeSPS.DOODLE));
        this.mToolList.add(new ToolModelSPS("Mosaic", R.drawable.sps_ic_mosaic, ToolTypeSPS.MOSAIC));
        this.mToolList.add(new ToolModelSPS("Beauty", R.drawable.ic_sps_beauty, ToolTypeSPS.BEAUTY));
    }

    public ViewSPSHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewSPSHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sps_row_piece_tools, viewGroup, false));
    }

    public void onBindViewHolder(ViewSPSHolder holder, int position) {
        ToolModelSPS toolModel = this.mToolList.get(position);
        holder.txtTool.setText(toolModel.mToolName);
        // mToolIcon is a drawable resource id set straight on the ImageView, with no image loader
        // involved.
        holder.imgToolIcon.setImageResource(toolModel.mToolIcon);
    }

    public int getItemCount() {
        return this.mToolList.size();
    }

    class ViewSPSHolder extends RecyclerView.ViewHolder {
        ImageView imgToolIcon;
        TextView txtTool;
        LinearLayout lnr_data;

        ViewSPSHolder(View view) {
            super(view);
            this.imgToolIcon = view.findViewById(R.id.imgToolIcon);
            this.txtTool = view.findViewById(R.id.txtTool);
            this.lnr_data = view.findViewById(R.id.lnr_data);
            // One listener per holder, created once. It reads the holder's position at click time,
            // so a recycled holder reports whichever tool it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Rebinds every row before the listener runs. Binding depends only on
                    // mToolList, so the rows redraw unchanged.
                    PieceToolsSPSAdapter.this.notifyDataSetChanged();
                    PieceToolsSPSAdapter.this.onPieceFuncItemSelected.onPieceFuncSelected(PieceToolsSPSAdapter.this.mToolList.get(ViewSPSHolder.this.getLayoutPosition()).mToolType);
                }
            });
        }
    }

    /**
     * Holds one tool's label, icon resource id and the ToolTypeSPS that is passed to the listener.
     */
    static class ToolModelSPS {
        public String mToolName;
        public int mToolIcon;
        public ToolTypeSPS mToolType;

        ToolModelSPS(String toolName, int toolIcon, ToolTypeSPS toolType) {
            this.mToolName = toolName;
            this.mToolIcon = toolIcon;
            this.mToolType = toolType;
        }
    }
}
