/*
 * Shows a row of filter previews, each bitmap paired with the filter name at the same index. A tap
 * stores the tapped row as selected, sends that filter's config string to the FilterSPSListener,
 * and then redraws every row so that only the selected name is drawn in the accent colour. The
 * adapter holds the lists it is given and does not change them.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.FilterUtilsSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.interfaces_sps.FilterSPSListener;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.List;

/**
 * A row of filter previews with their names. A tap marks the filter and hands its rule to the
 * listener.
 */
public class SPSFilterViewAdapter extends RecyclerView.Adapter<SPSFilterViewAdapter.ViewHolderSPS> {

    private final List<Bitmap> bitmaps;
    private final FilterSPSListener filterListener;
    private final Context context;
    private final List<FilterUtilsSPS.FilterBean> filters;
    /**
     * Starts at 0, so the first row is drawn as picked before any tap. Only a tap changes it.
     */
    private int selectedIndex = 0;

    public SPSFilterViewAdapter(List<Bitmap> bitmaps, FilterSPSListener filterListener, Context context, List<FilterUtilsSPS.FilterBean> filters) {
        this.bitmaps = bitmaps;
        this.filterListener = filterListener;
        this.context = context;
        this.filters = filters;
    }

    @Override
    public ViewHolderSPS onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderSPS(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_row_sps, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderSPS holder, int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
        holder.name.setText(filters.get(position).name);
        // Rows are recycled, so this line sets the colour on every bind. Without it, a reused view
        // would keep the accent colour of an older pick.
        holder.name.setTextColor(ContextCompat.getColor(context, position == selectedIndex ? R.color.colorAccent : R.color.gray));
    }

    @Override
    public int getItemCount() {
        // The smaller of the two sizes, so neither list is read past its end. For example, 10
        // bitmaps and 4 filters give 4 rows.
        return Math.min(bitmaps.size(), filters.size());
    }

    class ViewHolderSPS extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolderSPS(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgFilterView);
            name = itemView.findViewById(R.id.txtFilterName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The adapter position is NO_POSITION while the holder is being removed or the
                    // data is being laid out again, and filters.get would fail on it.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The index is stored first, then the listener gets the rule, then every row
                    // is rebound. This clears the old row's accent colour as well as setting the
                    // new one.
                    selectedIndex = position;
                    filterListener.onFilterSelected(filters.get(position).config);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
