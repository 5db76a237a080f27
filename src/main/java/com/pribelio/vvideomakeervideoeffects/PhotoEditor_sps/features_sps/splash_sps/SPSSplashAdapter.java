/*
 * Lists two shapes for the splash or blur tool, built from asset paths. Each mask is shown as a
 * thumbnail, with a border on the selected one. A tap loads both bitmaps of the shape into a new
 * sticker for the listener and moves the border.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.splash_sps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAssetUtils;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SplashSPSSticker;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of the splash tool (splash/icons/maskN, frameN) or of the blur tool
 * (blur/icons/blur_N_mask, blur_N_shadow). A tap makes a new shape sticker for the listener.
 */
public class SPSSplashAdapter extends RecyclerView.Adapter<SPSSplashAdapter.ViewHolderSPS> {

    /**
     * Shapes are numbered 1 to SHAPE_COUNT in the asset names.
     */
    private static final int SHAPE_COUNT = 2;

    private final Context context;
    private final SplashChangeListener splashChangeListener;
    /**
     * Pairs of asset paths: mask, frame.
     */
    private final List<String[]> shapes = new ArrayList<>();
    /**
     * The first shape is bordered from the start, though no sticker is sent until a tap.
     */
    private int selectedIndex = 0;

    public SPSSplashAdapter(Context context, SplashChangeListener splashChangeListener, boolean isSplash) {
        this.context = context;
        this.splashChangeListener = splashChangeListener;
        for (int i = 1; i <= SHAPE_COUNT; i++) {
            if (isSplash) {
                // Splash shapes pair a mask with a frame, and blur shapes pair a mask with a
                // shadow.
                shapes.add(new String[]{"splash/icons/mask" + i + ".webp", "splash/icons/frame" + i + ".webp"});
            } else {
                shapes.add(new String[]{"blur/icons/blur_" + i + "_mask.webp", "blur/icons/blur_" + i + "_shadow.webp"});
            }
        }
    }

    @Override
    public ViewHolderSPS onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderSPS(LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_sps, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderSPS holder, int position) {
        // The mask is read from assets again on every bind.
        holder.imgSplash.setImageBitmap(SPSAssetUtils.loadBitmapFromAssets(context, shapes.get(position)[0]));
        holder.imgSplash.setBackgroundResource(position == selectedIndex ? R.drawable.border_view : R.drawable.border_transparent_view);
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    class ViewHolderSPS extends RecyclerView.ViewHolder {
        ImageView imgSplash;

        ViewHolderSPS(View itemView) {
            super(itemView);
            imgSplash = itemView.findViewById(R.id.imgSplash);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A holder that is being removed or laid out has no position, so the tap is
                    // ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedIndex = position;
                    String[] shape = shapes.get(position);
                    // Bitmaps are loaded afresh on each tap, so tapping the same shape again still
                    // sends a new sticker.
                    splashChangeListener.onSelected(new SplashSPSSticker(SPSAssetUtils.loadBitmapFromAssets(context, shape[0]), SPSAssetUtils.loadBitmapFromAssets(context, shape[1])));
                    // Rebinds every row so the old border goes and the new one shows.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface SplashChangeListener {
        void onSelected(SplashSPSSticker sticker);
    }
}
