/*
 * Lists the files in one output directory as a two-column grid of thumbnails and names, newest
 * first. getDirectory chooses the directory, so the images tab reuses the whole screen by
 * overriding only that method. onCreateView just builds the views. onResume reads the directory
 * again each time and installs a fresh adapter, so entries cannot go stale and no change
 * notifications are needed.
 */
package com.pribelio.vvideomakeervideoeffects.Fragment_sps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My Creations, videos tab: the files saved in SPSFileUtils.OUTPUT_DIRECTORY1, newest first, each
 * with its thumbnail and name. The list is read again on every resume, so new saves show up.
 */
public class SPSVideosFragment extends Fragment {

    private RecyclerView recyclerCreation;
    private TextView textNoData;

    /**
     * The override point; every directory read goes through this method.
     */
    protected File getDirectory() {
        return SPSFileUtils.OUTPUT_DIRECTORY1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sps_creation, container, false);
        recyclerCreation = view.findViewById(R.id.recyclerCreation);
        textNoData = view.findViewById(R.id.textNoData);
        recyclerCreation.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only plain files are kept, so subfolders are skipped. listFiles returns null when the
        // directory is missing or unreadable, and that case is treated as an empty list.
        File[] files = getDirectory().listFiles(File::isFile);
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Sorted by descending modification time, because compare takes b before a: a file
        // modified at 2000 comes before one modified at 1000.
        list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // The empty-state text is shown exactly when no file is left to list.
        textNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerCreation.setAdapter(new CreationAdapterSPS(list));
    }

    static class CreationAdapterSPS extends RecyclerView.Adapter<CreationAdapterSPS.ViewSPSHolder> {
        /**
         * Holds the list it was given; each resume builds a new list and adapter rather than
         * changing this one.
         */
        private final List<File> files;

        CreationAdapterSPS(List<File> files) {
            this.files = files;
        }

        @NonNull
        @Override
        public ViewSPSHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewSPSHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sps_creation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewSPSHolder holder, int position) {
            File file = files.get(position);
            // Glide loads the file itself as the thumbnail, using the application context so the
            // request is not tied to this cell's view.
            Glide.with(holder.itemView.getContext().getApplicationContext()).load(file).into(holder.imageThumb);
            holder.textName.setText(file.getName());
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        static class ViewSPSHolder extends RecyclerView.ViewHolder {
            ImageView imageThumb;
            TextView textName;

            ViewSPSHolder(@NonNull View view) {
                super(view);
                imageThumb = view.findViewById(R.id.imageThumb);
                textName = view.findViewById(R.id.textName);
            }
        }
    }
}
