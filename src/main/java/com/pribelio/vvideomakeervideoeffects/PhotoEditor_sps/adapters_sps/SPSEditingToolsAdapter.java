/*
 * Supplies a RecyclerView with a fixed menu of editing tools and reports which one the user taps.
 * Each tool is a label, a drawable icon and a ToolTypeSPS value. The constructor overload called
 * decides which preset list is built. Binding copies each tool's name and icon into its row. A
 * click on a row's wrapper looks up the same list by the row's position and passes that tool's
 * type to the OnItemSelectedSPS callback.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.ToolTypeSPS;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.ArrayList;
import java.util.List;

public class SPSEditingToolsAdapter extends RecyclerView.Adapter<SPSEditingToolsAdapter.ViewHolderSPS> {

    /**
     * Holds the tools in display order. Binding and click handling both index into this list by
     * adapter position, so its order is the on-screen order.
     */
    public List<SPSToolModel> mToolList = new ArrayList<>();
    /**
     * Receives the tapped tool's type. It is called from every row's click listener, so it must be
     * set before any row is clicked.
     */
    public OnItemSelectedSPS mOnItemSelected;

    /**
     * Builds the twelve-tool preset, from Crop through Beauty, which includes Doodle.
     */
    public SPSEditingToolsAdapter(OnItemSelectedSPS onItemSelected) {
        mOnItemSelected = onItemSelected;
        mToolList.add(new SPSToolModel("Crop", R.drawable.ic_sps_crop, ToolTypeSPS.CROP));
        mToolList.add(new SPSToolModel("Adjust", R.drawable.sps_ic_adjust_two, ToolTypeSPS.ADJUST));
        mToolList.add(new SPSToolModel("Filter", R.drawable.ic_filter_sps, ToolTypeSPS.FILTER));
        mToolList.add(new SPSToolModel("Overlay", R.drawable.ic_sps_overlay, ToolTypeSPS.OVERLAY));
        mToolList.add(new SPSToolModel("Sticker", R.drawable.ic_sticker_sps, ToolTypeSPS.STICKER));
        mToolList.add(new SPSToolModel("Text", R.drawable.ic_text_sps, ToolTypeSPS.TEXT));
        mToolList.add(new SPSToolModel("Fit", R.drawable.ic_sps_insta, ToolTypeSPS.FIT));
        mToolList.add(new SPSToolModel("Blur", R.drawable.ic_sps_blur, ToolTypeSPS.BLUR));
        mToolList.add(new SPSToolModel("Splash", R.drawable.ic_sps_splash, ToolTypeSPS.SPLASH));
        mToolList.add(new SPSToolModel("Doodle", R.drawable.ic_sps_doodle, ToolTypeSPS.DOODLE));
        mToolList.add(new SPSToolModel("Mosaic", R.drawable.sps_ic_mosaic, ToolTypeSPS.MOSAIC));
        mToolList.add(new SPSToolModel("Beauty", R.drawable.ic_sps_beauty, ToolTypeSPS.BEAUTY));
    }

    /**
     * Builds a two-tool preset: Background, then Text. A list of size two makes onCreateViewHolder
     * inflate row_editing_tools_2_sps instead of the wider row layout.
     */
    public SPSEditingToolsAdapter(OnItemSelectedSPS onItemSelected, Boolean isReels) {
        mOnItemSelected = onItemSelected;
        mToolList.add(new SPSToolModel("Background", R.drawable.ic_border_sps, ToolTypeSPS.BACKGROUND));
        mToolList.add(new SPSToolModel("Text", R.drawable.ic_text_sps, ToolTypeSPS.TEXT));
    }

    /**
     * Builds a seven-tool preset starting with Layout, Border and Ratio and ending with Bg.
     * Background comes last here, unlike the Ratio-first preset where it comes second.
     */
    public SPSEditingToolsAdapter(OnItemSelectedSPS onItemSelected, Boolean isVideoCollage, Boolean isVideoCollageNew) {
        mOnItemSelected = onItemSelected;
        mToolList.add(new SPSToolModel("Layout", R.drawable.ic_collage, ToolTypeSPS.LAYOUT));
        mToolList.add(new SPSToolModel("Border", R.drawable.ic_border_sps, ToolTypeSPS.BORDER));
        mToolList.add(new SPSToolModel("Ratio", R.drawable.ic_sps_insta, ToolTypeSPS.RATIO));
        mToolList.add(new SPSToolModel("Filter", R.drawable.ic_filter_sps, ToolTypeSPS.FILTER));
        mToolList.add(new SPSToolModel("Sticker", R.drawable.ic_sticker_sps, ToolTypeSPS.STICKER));
        mToolList.add(new SPSToolModel("Text", R.drawable.ic_text_sps, ToolTypeSPS.TEXT));
        mToolList.add(new SPSToolModel("Bg", R.drawable.background_icon, ToolTypeSPS.BACKGROUND));
    }

    /**
     * Builds a fourteen-tool preset: Ratio and Bg, followed by the same twelve tools as the
     * single-argument constructor.
     */
    public SPSEditingToolsAdapter(OnItemSelectedSPS onItemSelected, boolean isInsta, boolean isVideoBg, boolean isBg4k) {
        mOnItemSelected = onItemSelected;
        mToolList.add(new SPSToolModel("Ratio", R.drawable.sps_icon_ratio, ToolTypeSPS.RATIO));
        mToolList.add(new SPSToolModel("Bg", R.drawable.background_icon, ToolTypeSPS.BACKGROUND));
        mToolList.add(new SPSToolModel("Crop", R.drawable.ic_sps_crop, ToolTypeSPS.CROP));
        mToolList.add(new SPSToolModel("Adjust", R.drawable.sps_ic_adjust_two, ToolTypeSPS.ADJUST));
        mToolList.add(new SPSToolModel("Filter", R.drawable.ic_filter_sps, ToolTypeSPS.FILTER));
        mToolList.add(new SPSToolModel("Overlay", R.drawable.ic_sps_overlay, ToolTypeSPS.OVERLAY));
        mToolList.add(new SPSToolModel("Sticker", R.drawable.ic_sticker_sps, ToolTypeSPS.STICKER));
        mToolList.add(new SPSToolModel("Text", R.drawable.ic_text_sps, ToolTypeSPS.TEXT));
        mToolList.add(new SPSToolModel("Fit", R.drawable.ic_sps_insta, ToolTypeSPS.FIT));
        mToolList.add(new SPSToolModel("Blur", R.drawable.ic_sps_blur, ToolTypeSPS.BLUR));
        mToolList.add(new SPSToolModel("Splash", R.drawable.ic_sps_splash, ToolTypeSPS.SPLASH));
        mToolList.add(new SPSToolModel("Doodle", R.drawable.ic_sps_doodle, ToolTypeSPS.DOODLE));
        mToolList.add(new SPSToolModel("Mosaic", R.drawable.sps_ic_mosaic, ToolTypeSPS.MOSAIC));
        mToolList.add(new SPSToolModel("Beauty", R.drawable.ic_sps_beauty, ToolTypeSPS.BEAUTY));
    }

    /**
     * Builds an eleven-tool preset: the single-argument set without Doodle, with Splash followed
     * directly by Mosaic.
     */
    public SPSEditingToolsAdapter(OnItemSelectedSPS onItemSelected, boolean isInsta, boolean isVideo, boolean isDoodleGif, boolean isSingleGif) {
        mOnItemSelected = onItemSelected;
        mToolList.add(new SPSToolModel("Crop", R.drawable.ic_sps_crop, ToolTypeSPS.CROP));
        mToolList.add(new SPSToolModel("Adjust", R.drawable.sps_ic_adjust_two, ToolTypeSPS.ADJUST));
        mToolList.add(new SPSToolModel("Filter", R.drawable.ic_filter_sps, ToolTypeSPS.FILTER));
        mToolList.add(new SPSToolModel("Overlay", R.drawable.ic_sps_overlay, ToolTypeSPS.OVERLAY));
        mToolList.add(new SPSToolModel("Sticker", R.drawable.ic_sticker_sps, ToolTypeSPS.STICKER));
        mToolList.add(new SPSToolModel("Text", R.drawable.ic_text_sps, ToolTypeSPS.TEXT));
        mToolList.add(new SPSToolModel("Fit", R.drawable.ic_sps_insta, ToolTypeSPS.FIT));
        mToolList.add(new SPSToolModel("Blur", R.drawable.ic_sps_blur, ToolTypeSPS.BLUR));
        mToolList.add(new SPSToolModel("Splash", R.drawable.ic_sps_splash, ToolTypeSPS.SPLASH));
        mToolList.add(new SPSToolModel("Mosaic", R.drawable.sps_ic_mosaic, ToolTypeSPS.MOSAIC));
        mToolList.add(new SPSToolModel("Beauty", R.drawable.ic_sps_beauty, ToolTypeSPS.BEAUTY));
    }

    @Override
    public ViewHolderSPS onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the layout picked by the list size at inflation
        // time. For example, the two-tool preset has size 2 and gets the second layout, while a
        // seven-tool list has size 7 and gets the first.
        if (mToolList.size() > 2) {
            return new ViewHolderSPS(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools_1_sps, parent, false));
        } else {
            return new ViewHolderSPS(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools_2_sps, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderSPS holder, int position) {
        // position maps directly to mToolList. Only the name and icon are shown; the tool type is
        // read later by the click listener.
        SPSToolModel item = mToolList.get(position);
        holder.txtTool.setText(item.mToolName);
        holder.imgToolIcon.setImageResource(item.mToolIcon);
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    /**
     * Implemented by the screen hosting the menu. It receives only the tool type, not the name or
     * position.
     */
    public interface OnItemSelectedSPS {
        void onToolSelected(ToolTypeSPS toolType);
    }

    class ViewHolderSPS extends RecyclerView.ViewHolder {
        ImageView imgToolIcon;
        TextView txtTool;
        /**
         * The click target for the row. Both row layouts must contain R.id.wrapTool, or the
         * setOnClickListener call below fails on a null view.
         */
        ConstraintLayout wrapTool;

        ViewHolderSPS(View itemView) {
            super(itemView);
            imgToolIcon = itemView.findViewById(R.id.imgToolIcon);
            txtTool = itemView.findViewById(R.id.txtTool);
            wrapTool = itemView.findViewById(R.id.wrapTool);
            // The listener is attached once per holder rather than per bind. It reads the position
            // when the click happens, so a recycled holder reports the tool it currently shows.
            wrapTool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves the tapped row to its tool through the shared list and forwards
                    // only that tool's type to the callback.
                    mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
                }
            });
        }
    }

    /**
     * An immutable-by-convention record of one menu entry. Its fields are set once in the
     * constructor and only read afterwards.
     */
    static class SPSToolModel {
        public int mToolIcon;
        public String mToolName;
        public ToolTypeSPS mToolType;

        SPSToolModel(String toolName, int toolIcon, ToolTypeSPS toolType) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mToolType = toolType;
        }
    }
}
