/*
 * Binds a list of FolderDataSPS entries to a RecyclerView of folder tiles, each showing an image
 * that Glide loads from the entry's path, plus a name and a count. The caller builds the adapter
 * with its list, then registers a listener through setOnItemClickListener. A tap on a tile's image
 * hands that tile's entry to the listener. Each position reports itself as its own item id and
 * view type.
 */
package com.pribelio.vvideomakeervideoeffects.Adapter_sps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.Model_sps.FolderDataSPS;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.List;

public class AlbumAdapterSPS extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<FolderDataSPS> albumList;
    /**
     * Must be set before the first tap on a tile image, because the click handler calls
     * onItemClick on it with no null check.
     */
    private  SPSOnItemClickListener listener; // Initialize as null

    public AlbumAdapterSPS(Context context, List<FolderDataSPS> albumList) {
        this.context = context;
        this.albumList = albumList;
    }

    // Method to set the item click listener
    public void setOnItemClickListener(SPSOnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewSPSHolder(LayoutInflater.from(context).inflate(R.layout.sps_item_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewSPSHolder viewHolder = (ViewSPSHolder) holder;

        // Loading through the application context ties the Glide request to the app's lifetime
        // rather than to the hosting activity.
        Glide.with(context.getApplicationContext())
                .load(albumList.get(position).getPath())
                .into(viewHolder.imageFolder);

        viewHolder.textName.setText(albumList.get(position).getFolderName());
        viewHolder.textCount.setText(albumList.get(position).getCount());
        // The lambda captures the position from bind time, so the listener receives whichever
        // entry sat at that index when the row was last bound.
        viewHolder.imageFolder.setOnClickListener(v -> {
            // Handle item click here
            listener.onItemClick(albumList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a holder is
        // never reused for a different position; onCreateViewHolder ignores viewType, so every row
        // still inflates the same layout.
        return position;
    }

    private static class ViewSPSHolder extends RecyclerView.ViewHolder {
        TextView textName, textCount;
        ImageView imageFolder;

        ViewSPSHolder(@NonNull View view) {
            super(view);
            textName = view.findViewById(R.id.textName);
            textCount = view.findViewById(R.id.textCount);
            imageFolder = view.findViewById(R.id.imageFolder);
        }
    }

    // Interface for item click listener
    public interface SPSOnItemClickListener {
        void onItemClick(FolderDataSPS folderData);
    }
}
