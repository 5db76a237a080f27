/*
 * Shows SPSImageData entries as photo tiles, with Glide loading each image from its path. A tile
 * whose path is in the shared SPSUtils.sourceImages collection shows a check layout. Taps pass the
 * entry and its position to the listener set through setOnItemClickListener. The check state is
 * read only during binding, so after the caller changes sourceImages it must notify the adapter
 * before the marks change on screen.
 */
package com.pribelio.vvideomakeervideoeffects.Adapter_sps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;

import java.util.List;

public class AlbumImageAdapterSPS extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<SPSImageData> albumImageList;
    private  SPSOnItemClickListener listener; // Initialize as null

    public AlbumImageAdapterSPS(Context context, List<SPSImageData> albumImageList) {
        this.context = context;
        this.albumImageList = albumImageList;
    }

    // Method to set the item click listener
    public void setOnItemClickListener(SPSOnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewSPSHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_photo_sps, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewSPSHolder viewHolder = (ViewSPSHolder) holder;

        Glide.with(context.getApplicationContext())
                .load(albumImageList.get(position).getImagePath())
                .into(viewHolder.imageView);


        // Membership is tested on the image path string; for example, a path already in
        // sourceImages binds with the check visible. Both branches set the visibility, so a rebind
        // after the path leaves the collection clears the mark.
        if (SPSUtils.sourceImages.contains(albumImageList.get(position).getImagePath())){
            viewHolder.layoutCheck.setVisibility(View.VISIBLE);
        }else{
            viewHolder.layoutCheck.setVisibility(View.GONE);
        }


        // The whole tile is clickable, and the listener gets both the entry and the bind-time
        // position; the listener must be set before the first tap.
        viewHolder.itemView.setOnClickListener(v -> {
            // Handle item click here
            listener.onItemClick(albumImageList.get(position),position);
        });
    }

    @Override
    public int getItemCount() {
        return albumImageList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // As in the folder adapter, each position is its own view type, so holders are not shared
        // between positions.
        return position;
    }

    private static class ViewSPSHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout layoutCheck;
        ViewSPSHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.imageview);
            layoutCheck = view.findViewById(R.id.layoutCheck);
        }
    }

    // Interface for item click listener
    public interface SPSOnItemClickListener {
        void onItemClick(SPSImageData folderData,int pos);
    }
}
