/*
 * Renders a row of filter cells, each pairing a thumbnail of one video, loaded by Glide from
 * videoPath, with one entry of the Integer array, which Glide loads as a resource id. The cell
 * whose index equals the static VideoFilterActivitySPS.selectedEffect shows its viewSelected
 * overlay. Taps on a filter image go to mSingleCallback, which setItemClickCallback installs. The
 * adapter never changes selectedEffect itself, so the highlight moves only after the caller
 * updates that field and the adapter rebinds.
 */
package com.pribelio.vvideomakeervideoeffects.Adapter_sps;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoFilterActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Listener_sps.SPSItemClickListener;
import com.pribelio.vvideomakeervideoeffects.Listener_sps.SingleCallbackSPS;
import com.pribelio.vvideomakeervideoeffects.R;

public class FilterAdapterSPS extends RecyclerView.Adapter<FilterAdapterSPS.ViewSPSHolder>{
    private static final String TAG = "TestAdapter";
    private String videoPath;
    private Context context;
    /**
     * One cell per array entry; getItemCount returns its length, so an empty array shows no cells.
     */
    private Integer[] data;
    public FilterAdapterSPS(Activity activity, Integer[] filterImages, String videoPath) {
        this.context = activity;
        this.data = filterImages;
        this.videoPath = videoPath;

    }

    @Override
    public ViewSPSHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_single_view_sps,parent, false);
        return new ViewSPSHolder(view);
    }


    // binds the video thumbnail and the filter image of each cell
    @Override
    public void onBindViewHolder(@NonNull FilterAdapterSPS.ViewSPSHolder holder, int position)
    {
        // Every cell loads the same videoPath, so all cells preview the same video beside a
        // different filter image.
        Glide.with(context).load(videoPath).into(holder.thumbnailImg);
        Glide.with(context).load(data[position]).into(holder.glitchImage);
        holder.glitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends true and then the position in both integer slots; mSingleCallback must be
                // set before the first tap, because it is called with no null check.
                mSingleCallback.onSingleCallback(true,position,position);
            }
        });
        // Only the cell matching the static selection shows the overlay; every other cell hides
        // it, so a rebound cell loses a stale highlight.
        if (VideoFilterActivitySPS.selectedEffect == position){
            holder.viewSelected.setVisibility(View.VISIBLE);
        }else{
            holder.viewSelected.setVisibility(View.GONE);
        }
    }
    public SingleCallbackSPS<Boolean,Integer,Integer> mSingleCallback;
    /**
     * Takes the raw SingleCallbackSPS type, so the compiler does not check its type arguments
     * against the Boolean, Integer, Integer field.
     */
    public void setItemClickCallback(SingleCallbackSPS singleCallback) {
        mSingleCallback = singleCallback;
    }
    // number of cells to display
    @Override
    public int getItemCount()
    {
        return data.length;
    }

    /**
     * onClick and onLongClick report the holder's position to clickListener, passing false as the
     * third argument for a tap and true for a long press.
     */
    public static class ViewSPSHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        ImageView thumbnailImg,glitchImage;
        View viewSelected;
        private SPSItemClickListener clickListener;
        public ViewSPSHolder(View itemView) {
            super(itemView);

            glitchImage = itemView.findViewById(R.id.glitchImage);
            thumbnailImg = itemView.findViewById(R.id.thumbnailImg);
            viewSelected = itemView.findViewById(R.id.viewSelected);
        }

        @Override
        public void onClick(View v) {

            clickListener.onClick(v,getPosition(),false);
        }

        @Override
        public boolean onLongClick(View v) {

            clickListener.onClick(v,getPosition(),true);
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click for it.
            return true;
        }
    }

}
