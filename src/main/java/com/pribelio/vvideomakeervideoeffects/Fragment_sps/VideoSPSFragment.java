/*
 * Queries MediaStore for every video on the device, newest added first, and shows them as a grid
 * of thumbnails; tapping one opens the trimmer with its path. onViewCreated builds the adapter and
 * starts loader 1 on the activity's LoaderManager. onLoadFinished refills the shared videoPaths
 * list, which the adapter and the click handler both index by position. Rows whose file no longer
 * exists are dropped during that refill.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSVideoTrimmerActivity;
import com.pribelio.vvideomakeervideoeffects.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Every video on the device in one grid, newest first. Tapping a video opens the trimmer.
 */
public class VideoSPSFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * SPSFolderFragment uses id 0 of the same activity LoaderManager.
     */
    private static final int LOADER_ID = 1;

    /**
     * Cached in onViewCreated and used by the click handler, the loader and the adapter, all of
     * which assume the fragment is attached.
     */
    private Activity activity;
    private Context context;
    private GridView gridVideos;
    private ProgressBar progressBar;
    private TextView tv_no_data;
    private VideoAdapterSPS videoAdapter;

    /**
     * The one list behind the grid: the adapter count, the thumbnails and the clicked path all
     * index it by the same position.
     */
    private final ArrayList<String> videoPaths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_sps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.context = getContext();
        this.activity = getActivity();
        gridVideos = view.findViewById(R.id.gridVideos);
        progressBar = view.findViewById(R.id.progressBar);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        videoAdapter = new VideoAdapterSPS();
        gridVideos.setAdapter(videoAdapter);
        gridVideos.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(context, SPSVideoTrimmerActivity.class);
            // The trimmer reads the file path from the "VideoPath" extra.
            intent.putExtra("VideoPath", videoPaths.get(position));
            context.startActivity(intent);
        });
        // The loader belongs to the activity, so its id stays the same across recreations of this
        // fragment. If data is already loaded, initLoader delivers it again instead of querying
        // anew.
        activity.getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns all columns and a null selection matches all videos, sorted by
        // DATE_ADDED descending.
        return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Cleared first, so a redelivery replaces the list instead of appending to it.
        videoPaths.clear();
        if (cursor != null) {
            // Throws if the DATA column is absent from the cursor.
            int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            // Rewinds first, because a redelivered cursor may have been left at its end by an
            // earlier pass.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = cursor.getString(columnIndexData);
                // Rows whose file is gone are left out.
                if (path != null && new File(path).exists()) {
                    videoPaths.add(path);
                }
            }
        }
        // The loader may deliver after the view is gone.
        if (progressBar == null || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Example: three rows that all point at deleted files leave the list empty, so the message
        // shows over an empty grid.
        tv_no_data.setVisibility(videoPaths.isEmpty() ? View.VISIBLE : View.GONE);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    class VideoAdapterSPS extends BaseAdapter {

        @Override
        public int getCount() {
            return videoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return videoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled cell when one is given and inflates only when none is.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.sps_adepter_all_video_item, viewGroup, false);
            }
            ImageView imageView = convertView.findViewById(R.id.imageview);
            // Glide loads the thumbnail from the path, tied to the activity's lifecycle.
            Glide.with(activity).load(videoPaths.get(position)).into(imageView);
            return convertView;
        }
    }
}
