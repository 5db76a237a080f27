/*
 * Lists the device's videos grouped by parent folder and opens a chosen one in
 * SPSVideoTrimmerActivity. When the view is created it starts a framework CursorLoader over
 * MediaStore video, newest first. onLoadFinished groups the rows into folderData and shows a
 * two-column RecyclerView of folders. A folder tap swaps in a GridView of that folder's videos,
 * and a video tap starts the trimmer with the path under "VideoPath". The shared selectedPosition
 * names the folder the grid shows, and onBackClick goes from the grid back to the folders or
 * finishes the activity.
 */
package com.pribelio.vvideomakeervideoeffects.Fragment_sps;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSVideoTrimmerActivity;
import com.pribelio.vvideomakeervideoeffects.R;

import java.io.File;
import java.util.ArrayList;

public class SPSFolderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {


    private Activity activity;
    private Context context;
    private RecyclerView recyclerGalleryFolder;
    private GridView gridImages;
    private LinearLayout tv_no_data;
    private ProgressBar progressBar;
    private FolderListAdapterSPS folderListAdapter;
    private VideoListAdapterSPS videoListAdapter;

    /**
     * Each entry's folder name is the absolute path of a parent directory, and its image data
     * holds that folder's videos in cursor order (newest first).
     */
    private ArrayList<FolderSPSData> folderData = new ArrayList<>();
    /**
     * Index into folderData for the grid; both a folder tap and the VideoListAdapterSPS
     * constructor write it, and the grid adapter reads it each time it is called.
     */
    private int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sps_folder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.context = getContext();
        this.activity = getActivity();
        init(view);
    }

    private void init(View v) {
        recyclerGalleryFolder = v.findViewById(R.id.recyclerGalleryFolder);
        gridImages = v.findViewById(R.id.gridImages);
        progressBar = v.findViewById(R.id.progressBar);
        tv_no_data = v.findViewById(R.id.tv_no_data);
        // Loader id 0 on the activity's framework LoaderManager, with this fragment as the
        // callbacks; if a loader with that id already exists, it is reused rather than recreated.
        activity.getLoaderManager().initLoader(0, null, this);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerGalleryFolder.setLayoutManager(gridLayoutManager);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection and selection request every column of every video row; the images
        // constant names the shared date_added column, so the sort still applies to video rows.
        return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Builds a fresh list on each delivery, so a reload does not append duplicates to the
        // previous results.
        folderData = new ArrayList<>();
        ArrayList<ImageSPSData> imageDataArray;
        int folderPosition;
        Boolean folderFound;

        // Resolved outside the per-row try, so a cursor without the DATA column throws out of this
        // method.
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        folderFound = false;
        folderPosition = 0;
        while (cursor.moveToNext()) {
            try {
                String pathOfImage = cursor.getString(columnIndexData);
                // Matches ".gif" anywhere in the path, not only at the end; for example,
                // "/Movies/a.gifs/clip.mp4" is skipped too.
                if (pathOfImage.contains(".gif")) {
                    continue;
                }
                File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                // Rows whose file no longer exists on disk are dropped, so their folders are not
                // created.
                if (file.exists()) {
                    File folderFile = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).getParentFile();

                    // Linear search by absolute parent path: each mismatch clears folderFound, and
                    // a match sets it, records the index and stops. For example,
                    // /DCIM/Camera/a.mp4 creates folder 0, and then /DCIM/Camera/b.mp4 matches
                    // index 0 and is appended there.
                    for (int i = 0; i < folderData.size(); i++) {
                        if (folderData.get(i).getFolderName().equals(folderFile.getAbsolutePath())) {
                            folderFound = true;
                            folderPosition = i;
                            break;
                        } else {
                            folderFound = false;
                        }
                    }
                    if (folderFound) {
                        // Copies the folder's existing entries, appends the new one and stores the
                        // combined list back into the folder.
                        imageDataArray = new ArrayList<>();
                        ImageSPSData imageData = new ImageSPSData();
                        imageData.setImagePath(pathOfImage);
                        imageData.setSelected(false);
                        imageData.setCount(0);
                        imageDataArray.addAll(folderData.get(folderPosition).getImageData());
                        imageDataArray.add(imageData);
                        folderData.get(folderPosition).setImageData(imageDataArray);
                    } else {
                        imageDataArray = new ArrayList<>();
                        ImageSPSData imageData = new ImageSPSData();
                        imageData.setImagePath(pathOfImage);
                        imageData.setSelected(false);
                        imageData.setCount(0);
                        imageDataArray.add(imageData);
                        // This local variable shadows the field, which is why the add goes through
                        // this.folderData.
                        FolderSPSData folderData = new FolderSPSData();
                        folderData.setFolderName(folderFile.getAbsolutePath());
                        folderData.setImageData(imageDataArray);
                        this.folderData.add(folderData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The progress bar hides whether or not any folder was found.
        progressBar.setVisibility(View.GONE);
        if(folderData.size()>0) {
            tv_no_data.setVisibility(View.GONE);
            folderListAdapter = new FolderListAdapterSPS();
            recyclerGalleryFolder.setAdapter(folderListAdapter);
            // Constructing the grid adapter resets selectedPosition to 0; the grid is only made
            // visible when a folder is tapped.
            videoListAdapter = new VideoListAdapterSPS(0);
            gridImages.setAdapter(videoListAdapter);
            folderListAdapter.notifyDataSetChanged();
        }

        else {
            tv_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void onBackClick() {
        // The grid's visibility records which screen is showing, so back either returns to the
        // folder list or closes the activity.
        if (gridImages.getVisibility() == View.VISIBLE) {
            gridImages.setVisibility(View.GONE);
            recyclerGalleryFolder.setVisibility(View.VISIBLE);
        } else {
            activity.finish();
        }
    }

    /**
     * Reads the outer folderData directly, so it shows whatever list onLoadFinished last built.
     */
    public class FolderListAdapterSPS extends RecyclerView.Adapter<FolderListAdapterSPS.ViewSPSHolder> {

        @Override
        public ViewSPSHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_folder_sps, parent, false);
            return new ViewSPSHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewSPSHolder holder, final int position) {
            try {
                File file = new File(folderData.get(position).getFolderName());
                holder.textName.setText(file.getName());
                // The count is the number of videos grouped into that folder.
                holder.textCount.setText(String.valueOf(folderData.get(position).getImageData().size()));


                // The folder's first video, the newest one, serves as its cover; every folder is
                // created with one entry, so index 0 exists.
                Glide.with(activity).load(folderData.get(position).getImageData().get(0).getImagePath()).into(holder.imageFolder);
                holder.itemView.setOnClickListener(v -> {
                    try {
                        // A new grid adapter for the tapped folder is installed before the views
                        // are swapped, so the grid opens on that folder's videos.
                        selectedPosition = position;
                        videoListAdapter = new VideoListAdapterSPS(position);
                        gridImages.setAdapter(videoListAdapter);
                        recyclerGalleryFolder.setVisibility(View.GONE);
                        gridImages.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return folderData.size();
        }

        class ViewSPSHolder extends RecyclerView.ViewHolder {
            TextView textName, textCount;
            ImageView imageFolder;

            ViewSPSHolder(View itemView) {
                super(itemView);
                textName = itemView.findViewById(R.id.textName);
                textCount = itemView.findViewById(R.id.textCount);
                imageFolder = itemView.findViewById(R.id.imageFolder);
            }
        }
    }

    /**
     * Grid adapter over the videos of folderData[selectedPosition]; its constructor overwrites the
     * fragment's shared selectedPosition with the folder it should show.
     */
    class VideoListAdapterSPS extends BaseAdapter {

        VideoListAdapterSPS(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // Returns 0 when the index is past the end, for example when folderData is empty, so
            // the grid shows nothing rather than failing.
            if (selectedPosition < folderData.size()) {
                return folderData.get(selectedPosition).getImageData().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Unlike getCount, this has no range guard, so it is valid only while getCount is
            // above zero.
            return folderData.get(selectedPosition).getImageData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            SPSFolderFragment.VideoListAdapterSPS.ViewSPSHolder viewHolder;

            // The row layout is inflated once per recycled view, with its holder kept in the tag;
            // later calls reuse both and only rebind the image and the click handler.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.sps_adepter_all_video_item, viewGroup, false);
                viewHolder = new SPSFolderFragment.VideoListAdapterSPS.ViewSPSHolder();
                viewHolder.imageView = convertView.findViewById(R.id.imageview);
                viewHolder.layoutCheck = convertView.findViewById(R.id.layoutCheck);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SPSFolderFragment.VideoListAdapterSPS.ViewSPSHolder) convertView.getTag();
            }
            try {
                Glide.with(activity).load(folderData.get(selectedPosition).getImageData().get(position).getImagePath()).into(viewHolder.imageView);
                // The path is looked up again when the click happens, using the selectedPosition
                // current at that moment and the position captured at bind time.
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, SPSVideoTrimmerActivity.class);
                    intent.putExtra("VideoPath", folderData.get(selectedPosition).getImageData().get(position).getImagePath());
                    context.startActivity(intent);
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }


        class ViewSPSHolder {
            ImageView imageView;
            LinearLayout layoutCheck;
        }

    }
}
