/*
 * Backs a RecyclerView of brush swatches. Each list entry is either a color string or one of the
 * markers "1" to "5", which bind to a pattern drawable instead of a color. onBindViewHolder draws
 * each swatch and shows the selection mark only on the row at selectedColorIndex. A tap moves that
 * index, passes the entry string to the SPSBrushColorListener and redraws every row, unless
 * DoodleActivitySPS.isCheck is set, in which case a toast appears instead.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.ColorUtilsSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps.util_sps.SPSBrushColorListener;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.List;

public class ColorAdapter2SPS extends RecyclerView.Adapter<ColorAdapter2SPS.ViewSPSHolder> {
    private Context context;
    /**
     * Holds strings that Color.parseColor accepts, plus the five pattern markers; its order is the
     * display order.
     */
    public List<String> colors;
    public SPSBrushColorListener brushColorListener;
    /**
     * Starts at 0, which after the constructor is the "#FF0000" entry inserted at the front.
     */
    public int selectedColorIndex = 0;

    public ColorAdapter2SPS(Context context, SPSBrushColorListener brushColorListener, boolean single) {
        super();
        // The adds below change this list in place, so it must be modifiable or they throw
        // UnsupportedOperationException.
        this.colors = ColorUtilsSPS.lstColorForBrush();
        this.context = context;
        this.brushColorListener = brushColorListener;
        // Red goes first so it is the default selection, and the markers go last; with 20 utility
        // colors, for example, the count becomes 26, with the markers at positions 21 to 25.
        colors.add(0, "#FF0000");
        colors.add("1");
        colors.add("2");
        colors.add("3");
        colors.add("4");
        colors.add("5");
    }

    @Override
    public ViewSPSHolder onCreateViewHolder(ViewGroup parent,
                                            int viewType) {
        return new ViewSPSHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_2_sps, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewSPSHolder holder,
                                 final int position) {
        // Holders are recycled, so the mark, its tint and any pattern image from an earlier row
        // are cleared before this row is drawn.
        holder.img_selected.setVisibility(View.GONE);
        holder.img_selected.clearColorFilter();
        holder.color.setImageResource(0);
        if (selectedColorIndex == position) {
            // A fully transparent swatch gets a black-tinted mark so the mark can be seen, and no
            // background.
            if (colors.get(position).equals("#00000000")) {
                holder.img_selected.setColorFilter(ContextCompat.getColor(context, R.color.black),
                        PorterDuff.Mode.SRC_IN);
                holder.img_selected.setVisibility(View.VISIBLE);
            } else {
                if (colors.get(position).equalsIgnoreCase("1")) {
                    holder.color.setImageResource(R.drawable.doodle_shader1_sps);
                    holder.img_selected.setVisibility(View.VISIBLE);
                } else if (colors.get(position).equalsIgnoreCase("2")) {
                    holder.img_selected.setVisibility(View.VISIBLE);
                    holder.color.setImageResource(R.drawable.sps_doodle_shader2);
                } else if (colors.get(position).equalsIgnoreCase("3")) {
                    holder.img_selected.setVisibility(View.VISIBLE);
                    holder.color.setImageResource(R.drawable.doodle_shader3_sps);
                } else if (colors.get(position).equalsIgnoreCase("4")) {
                    holder.img_selected.setVisibility(View.VISIBLE);
                    holder.color.setImageResource(R.drawable.doodle_shader4_sps);
                } else if (colors.get(position).equalsIgnoreCase("5")) {
                    holder.img_selected.setVisibility(View.VISIBLE);
                    holder.color.setImageResource(R.drawable.sps_doodle_shader5);
                } else {
                    // Any entry that is not a marker is parsed here, and an unparseable string
                    // makes Color.parseColor throw IllegalArgumentException during binding.
                    holder.color.setBackgroundColor(Color.parseColor(colors.get(position)));
                    holder.img_selected.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (colors.get(position).equalsIgnoreCase("1")) {
                holder.color.setImageResource(R.drawable.doodle_shader1_sps);
            } else if (colors.get(position).equalsIgnoreCase("2")) {
                holder.color.setImageResource(R.drawable.sps_doodle_shader2);
            } else if (colors.get(position).equalsIgnoreCase("3")) {
                holder.color.setImageResource(R.drawable.doodle_shader3_sps);
            } else if (colors.get(position).equalsIgnoreCase("4")) {
                holder.color.setImageResource(R.drawable.doodle_shader4_sps);
            } else if (colors.get(position).equalsIgnoreCase("5")) {
                holder.color.setImageResource(R.drawable.sps_doodle_shader5);
            } else {
                holder.color.setBackgroundColor(Color.parseColor(colors.get(position)));
            }
        }

        // The listener keeps the position from this bind; because every tap rebinds all rows, that
        // position stays current while the list itself is unchanged.
        holder.color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While this static flag is set, no selection change or listener call happens.
                if (DoodleActivitySPS.isCheck) {
                    Toast.makeText(context, "Please select shape", Toast.LENGTH_SHORT).show();
                } else {
                    selectedColorIndex = position;
                    // The raw entry is passed on, so the listener receives either a color string
                    // or a marker such as "3".
                    brushColorListener.onColorChanged(colors.get(selectedColorIndex));
                    // A full refresh is needed so the previously marked row loses its mark and the
                    // newly selected row gains one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Holds the swatch image and the selection mark image looked up from color_item_2_sps.
     */
    class ViewSPSHolder extends RecyclerView.ViewHolder {
        ImageView color, img_selected;

        ViewSPSHolder(View itemView) {
            super(itemView);
            img_selected = itemView.findViewById(R.id.img_selected);
            color = itemView.findViewById(R.id.color);

        }
    }
}
