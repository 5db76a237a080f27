/*
 * Keeps five image adjustments, each with a range and a neutral value, and lists their names in a
 * RecyclerView with the selected row in the accent colour. A row tap goes to setSelectedAdjust,
 * which records the index, hands that model to SPSAdjustListener so the slider can show it, and
 * redraws the rows. The slider changes a model through SPSAdjustModel.setIntensity, which pushes
 * the value to PhotoSPSEditor by index. getFilterConfig then writes every model's current value
 * into one rule string. List position, model index and place in the rule are the same number for
 * each adjustment.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.adjust_sps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.PhotoSPSEditor;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adjustments (one CGE "@adjust" part each, all in one rule) and the one the slider works on.
 */
public class AdjustAdapterSPS extends RecyclerView.Adapter<AdjustAdapterSPS.ViewHolderSPS> {

    private final Context context;
    private final SPSAdjustListener adjustListener;
    /**
     * Filled only in the constructor, so positions 0 to 4 stay fixed for the adapter's life.
     */
    private final List<SPSAdjustModel> adjustModels = new ArrayList<>();
    /**
     * Starts at 0 (Brightness), so getCurrentAdjustModel has an answer before any tap; no listener
     * call is made for this first choice.
     */
    private int selectedIndex = 0;

    public AdjustAdapterSPS(Context context, SPSAdjustListener adjustListener) {
        this.context = context;
        this.adjustListener = adjustListener;
        // Arguments are index, label, rule code, min, neutral, max; e.g. Contrast starts at 1 with
        // its slider at (1 - 0.1) / (3 - 0.1) ≈ 0.31.
        adjustModels.add(new SPSAdjustModel(0, "Brightness", "brightness", -1f, 0f, 1f));
        adjustModels.add(new SPSAdjustModel(1, "Contrast", "contrast", 0.1f, 1f, 3f));
        adjustModels.add(new SPSAdjustModel(2, "Saturation", "saturation", 0f, 1f, 3f));
        adjustModels.add(new SPSAdjustModel(3, "Exposure", "exposure", -2f, 0f, 2f));
        // Sharpen's neutral value equals its minimum, so its slider starts at 0.
        adjustModels.add(new SPSAdjustModel(4, "Sharpen", "sharpen", 0f, 0f, 10f));
    }

    @Override
    public ViewHolderSPS onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderSPS(LayoutInflater.from(parent.getContext()).inflate(R.layout.adjust_row_sps, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderSPS holder, int position) {
        holder.name.setText(adjustModels.get(position).name);
        // Only this line reads selectedIndex, which is why a new selection has to rebind every row
        // and not just the tapped one.
        holder.name.setTextColor(ContextCompat.getColor(context, position == selectedIndex ? R.color.colorAccent : R.color.gray));
    }

    @Override
    public int getItemCount() {
        return adjustModels.size();
    }

    public SPSAdjustModel getCurrentAdjustModel() {
        return adjustModels.get(selectedIndex);
    }

    /**
     * Makes the adjustment at index the one the slider works on, and tells the listener.
     */
    public void setSelectedAdjust(int index) {
        selectedIndex = index;
        // The listener gets the model object itself, so values changed through it are the ones
        // getFilterConfig reads later.
        adjustListener.onAdjustSelected(adjustModels.get(index));
        notifyDataSetChanged();
    }

    /**
     * The whole adjust rule with every value as it is now, e.g.
     * "@adjust brightness 0.00 @adjust contrast 1.00 ...".
     */
    public String getFilterConfig() {
        StringBuilder builder = new StringBuilder();
        for (SPSAdjustModel model : adjustModels) {
            // Locale.ENGLISH keeps the decimal separator a dot on any device locale, and %.2f
            // rounds, e.g. exposure -1.234 becomes "@adjust exposure -1.23 ".
            builder.append(String.format(Locale.ENGLISH, "@adjust %s %.2f ", model.code, model.intensity));
        }
        // trim removes the space left after the last part.
        return builder.toString().trim();
    }

    class ViewHolderSPS extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolderSPS(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtAdjustName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition returns NO_POSITION while the row is being laid out or
                    // removed; skipping that case keeps adjustModels.get from receiving -1.
                    int position = getLayoutPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        setSelectedAdjust(position);
                    }
                }
            });
        }
    }

    /**
     * One adjustment: its place in the rule, its range and neutral value, its value now, and the
     * slider position (0-1) that gives it.
     */
    public static class SPSAdjustModel {
        public final int index;
        public final String name;
        public final String code;
        public final float minValue;
        public final float originValue;
        public final float maxValue;
        public float intensity;
        public float sliderIntensity;

        SPSAdjustModel(int index, String name, String code, float minValue, float originValue, float maxValue) {
            this.index = index;
            this.name = name;
            this.code = code;
            this.minValue = minValue;
            this.originValue = originValue;
            this.maxValue = maxValue;
            this.intensity = originValue;
            // Where the neutral value sits in the range, e.g. brightness (0 - (-1)) / (1 - (-1)) =
            // 0.5, the slider's middle.
            this.sliderIntensity = (originValue - minValue) / (maxValue - minValue);
        }

        /**
         * Moves the slider to fraction (0-1) and gives the editor the value it stands for.
         */
        public void setIntensity(PhotoSPSEditor photoEditor, float fraction, boolean shouldProcess) {
            sliderIntensity = fraction;
            // Linear map from slider to value; e.g. exposure at fraction 0.75 gives -2 + 4 × 0.75
            // = 1.0.
            intensity = minValue + (maxValue - minValue) * fraction;
            // Passes this model's index, the same position its part has in getFilterConfig's
            // string, along with shouldProcess unchanged.
            photoEditor.setFilterIntensityForIndex(intensity, index, shouldProcess);
        }
    }
}
