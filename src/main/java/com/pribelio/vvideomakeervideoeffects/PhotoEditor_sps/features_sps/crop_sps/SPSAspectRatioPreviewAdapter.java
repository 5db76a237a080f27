/*
 * Feeds a RecyclerView of crop aspect-ratio choices, where each row's label, badge icon and ratio
 * come from three parallel collections indexed by adapter position. Binding shows the label and
 * optional icon inside a framed box, and highlights the row whose position equals
 * lastSelectedView. A tap on a row's preview image records that position, stores the matching
 * ratio in selectedRatio, tells the listener and rebinds every row so the highlight moves. The
 * default constructor includes a free-crop entry with an empty label; the boolean constructor
 * builds the same list without it.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.crop_sps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.steelkiwi.cropiwa.AspectRatio;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.Arrays;
import java.util.List;

public class SPSAspectRatioPreviewAdapter extends RecyclerView.Adapter<SPSAspectRatioPreviewAdapter.ViewHolder> {

    public List<AspectRatioCustomSPS> ratios;
    public AspectRatioCustomSPS selectedRatio;
    /**
     * -1 matches no row, so nothing gets the position-based highlight until the first tap.
     */
    public int lastSelectedView = -1;
    public OnNewSelectedSPSListener listener;
    /**
     * Must stay aligned with icon and ratios: default position 2 is label "4:3", icon sps_ratio_fb
     * and ratio 4:3. An empty label marks the free-crop row.
     */
    String[] list_ratio = {"", "1:1", "4:3", "3:4", "5:4", "4:5", "3:2", "2:3", "9:16", "16:9"};
    /**
     * A 0 entry means the row shows no badge icon.
     */
    Integer[] icon = {R.drawable.sps_crop_free, R.drawable.insta_sps, R.drawable.sps_ratio_fb, 0, 0, R.drawable.insta_sps, 0, 0, 0, 0};
    /**
     * Static, so its value is shared by every adapter instance; only the default constructor
     * resets it to false.
     */
    public static boolean isCheck = false;

    public SPSAspectRatioPreviewAdapter() {
        super();
        ratios = Arrays.asList(
                new AspectRatioCustomSPS(10, 10, R.drawable.sps_crop_free,R.drawable.crop_free_click),
                new AspectRatioCustomSPS(1, 1, R.drawable.ratio_1_1_sps,R.drawable.ratio_1_1_click_sps),
                new AspectRatioCustomSPS(4, 3, R.drawable.sps_ratio_4_3,R.drawable.ratio_4_3_click_sps),
                new AspectRatioCustomSPS(3, 4, R.drawable.sps_ratio_3_4,R.drawable.ratio_3_4_click_sps),
                new AspectRatioCustomSPS(5, 4, R.drawable.sps_ratio_5_4,R.drawable.ratio_5_4_click_sps),
                new AspectRatioCustomSPS(4, 5, R.drawable.ratio_4_5_sps,R.drawable.ratio_4_5_click_sps),
                new AspectRatioCustomSPS(3, 2, R.drawable.sps_ratio_3_2,R.drawable.ratio_3_2_click_sps),
                new AspectRatioCustomSPS(2, 3, R.drawable.sps_ratio_2_3,R.drawable.ratio_2_3_click_sps),
                new AspectRatioCustomSPS(9, 16, R.drawable.ratio_9_16_sps,R.drawable.ratio_9_16_click),
                new AspectRatioCustomSPS(16, 9, R.drawable.ratio_16_9_sps,R.drawable.sps_ratio_16_9_click)
        );
        // Before any tap, selectedRatio is the first entry: free crop here, 1:1 in the other
        // constructor.
        selectedRatio = ratios.get(0);
        isCheck = false;
    }

    /**
     * Drops the free-crop entry, so all three collections shift down by one and hold nine entries;
     * isCheck is left as it was.
     */
    public SPSAspectRatioPreviewAdapter(boolean isHideFree) {
        super();
        list_ratio = new String[]{"1:1", "4:3", "3:4", "5:4", "4:5", "3:2", "2:3", "9:16", "16:9"};
        icon = new Integer[]{R.drawable.insta_sps, R.drawable.sps_ratio_fb, 0, 0, R.drawable.insta_sps, 0, 0, 0, 0};
        ratios = Arrays.asList(
                new AspectRatioCustomSPS(1, 1, R.drawable.ratio_1_1_sps,R.drawable.ratio_1_1_click_sps),
                new AspectRatioCustomSPS(4, 3, R.drawable.sps_ratio_4_3,R.drawable.ratio_4_3_click_sps),
                new AspectRatioCustomSPS(3, 4, R.drawable.sps_ratio_3_4,R.drawable.ratio_3_4_click_sps),
                new AspectRatioCustomSPS(5, 4, R.drawable.sps_ratio_5_4,R.drawable.ratio_5_4_click_sps),
                new AspectRatioCustomSPS(4, 5, R.drawable.ratio_4_5_sps,R.drawable.ratio_4_5_click_sps),
                new AspectRatioCustomSPS(3, 2, R.drawable.sps_ratio_3_2,R.drawable.ratio_3_2_click_sps),
                new AspectRatioCustomSPS(2, 3, R.drawable.sps_ratio_2_3,R.drawable.ratio_2_3_click_sps),
                new AspectRatioCustomSPS(9, 16, R.drawable.ratio_9_16_sps,R.drawable.ratio_9_16_click),
                new AspectRatioCustomSPS(16, 9, R.drawable.ratio_16_9_sps,R.drawable.sps_ratio_16_9_click)
        );
        selectedRatio = ratios.get(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(
                                R.layout.item_aspect_ratio_sps,
                                parent, false
                        )
        );
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so every optional view is hidden first; otherwise a previous row's
        // icon or label would still show.
        holder.img_icon.setVisibility(View.GONE);
        holder.lnr_data.setVisibility(View.GONE);
        holder.txt_ratio.setVisibility(View.GONE);

        if (position == 0 && list_ratio.length > 10) {
            holder.ratioView.setImageResource(icon[position]);
        } else {
            if (position == lastSelectedView) {
                holder.lnr_data.setBackgroundResource(R.drawable.crop_bg_select);
            } else {
                holder.lnr_data.setBackgroundResource(R.drawable.crop_bg);
            }
            holder.lnr_data.setVisibility(View.VISIBLE);
            // With icon 0, img_icon stays hidden from the reset above.
            if (icon[position] != 0) {
                holder.img_icon.setVisibility(View.VISIBLE);
                holder.img_icon.setImageResource(icon[position]);
            }
            // Only the free-crop row has an empty label, so only it can reach the isCheck branch.
            if (!list_ratio[position].equalsIgnoreCase("")) {
                holder.txt_ratio.setVisibility(View.VISIBLE);
                holder.txt_ratio.setText(list_ratio[position]);
            } else if(!isCheck){
                // free-crop entry is highlighted until a choice is made
                holder.lnr_data.setBackgroundResource(R.drawable.crop_bg_select);
            }
        }
    }

    public void setLastSelectedView(int lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }

    /**
     * The count comes from the label array, so icon and ratios must have at least as many entries
     * or binding and tapping index past them.
     */
    @Override
    public int getItemCount() {
        return list_ratio.length;
    }

    /**
     * Only ratioView gets the click listener, so a selection happens only through taps on that
     * view.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ratioView;
        TextView txt_ratio;
        ImageView img_icon;
        LinearLayout lnr_data;

        public ViewHolder(View itemView) {
            super(itemView);
            ratioView = itemView.findViewById(R.id.aspect_ratio_preview);
            img_icon = itemView.findViewById(R.id.img_icon);
            txt_ratio = itemView.findViewById(R.id.txt_ratio);
            lnr_data = itemView.findViewById(R.id.lnr_data);
            ratioView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // A second tap on the already selected row does nothing, so the listener fires
                // only on a change.
                if (lastSelectedView != getAdapterPosition()) {
                    setLastSelectedView(getAdapterPosition());

                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                    // is changing; the list access then throws and the catch below only logs it.
                    selectedRatio = ratios.get(getAdapterPosition());
                    lastSelectedView = getAdapterPosition();
                    if (listener != null) listener.onNewAspectRatioSelected(selectedRatio);
                    // Rebinding every row clears the old row's selected background and draws the
                    // new one.
                    notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setListener(OnNewSelectedSPSListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen ratio each time the selection moves to a different row.
     */
    public interface OnNewSelectedSPSListener {
        void onNewAspectRatioSelected(AspectRatio ratio);
    }


}
