/*
 * Shows the photo full screen so the user can paint a chosen fill over it with a finger. The brush
 * list calls onSelected, which swaps the view's shader between the blur copy, a blocky copy of the
 * photo, or a repeating pattern. The seek bar sets the stroke width, undo removes strokes, and
 * Save passes MosaicViewSPS.getResult to the listener before closing. show must be used to open
 * the dialog, because it sets the bitmaps and the listener that onCreateView needs.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.dialogs_sps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps.MosaicAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSystemUtil;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.PhotoStrokeViewSPS;
import com.pribelio.vvideomakeervideoeffects.R;


/**
 * Mosaic: the finger paints blur, big pixels or a pattern (the brush picked in the list) over the
 * photo. Save hands the painted photo to SPSMosaicDialogListener.
 */
public class MosaicDialogSPS extends DialogFragment implements MosaicAdapterSPS.MosaicChangeListenerSPS {

    private static final String TAG = "MosaicDialogSPS";

    /**
     * These fields are set only by show, not kept in arguments. They outlive a configuration
     * change only because the instance is retained.
     */
    private Bitmap bitmap;
    private Bitmap blurBitmap;
    private SPSMosaicDialogListener mosaicDialogListener;
    private MosaicViewSPS mosaicView;

    /**
     * Fills the fields before show, so they are already set when onCreateView runs.
     */
    public static MosaicDialogSPS show(AppCompatActivity appCompatActivity, Bitmap bitmap, Bitmap blurBitmap, SPSMosaicDialogListener mosaicDialogListener) {
        MosaicDialogSPS dialog = new MosaicDialogSPS();
        dialog.bitmap = bitmap;
        dialog.blurBitmap = blurBitmap;
        dialog.mosaicDialogListener = mosaicDialogListener;
        dialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        // Keeps this instance, with its bitmaps and listener, across activity recreation. A new
        // instance would have null fields.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mosaic_dialog_sps, container, false);
        FrameLayout mosaicContainer = view.findViewById(R.id.mosaicContainer);
        // The view is built from the fields set in show. The blur copy must have the photo's size,
        // because MosaicViewSPS draws it with CLAMP.
        mosaicView = new MosaicViewSPS(getContext(), bitmap, blurBitmap);
        mosaicContainer.addView(mosaicView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView rvMosaic = view.findViewById(R.id.rvMosaic);
        rvMosaic.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // This dialog is the adapter's listener, so a tap on a brush reaches onSelected.
        rvMosaic.setAdapter(new MosaicAdapterSPS(getContext(), this));

        SeekBar mosaicSize = view.findViewById(R.id.mosaicSize);
        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar gives dp starting at 10. For example, progress 20 on a density of 2
                // gives 30 dp, which is 60 px.
                mosaicView.setBrushSize(SPSSystemUtil.dpToPx(getContext(), progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Applies the seek bar's starting value at once, replacing the 30 that the view's
        // constructor set.
        mosaicView.setBrushSize(SPSSystemUtil.dpToPx(getContext(), mosaicSize.getProgress() + 10));

        view.findViewById(R.id.undo).setOnClickListener(v -> mosaicView.undo());
        view.findViewById(R.id.imgSave).setOnClickListener(v -> {
            // With no listener, Save only closes the dialog and the painting is lost.
            if (mosaicDialogListener != null) {
                mosaicDialogListener.onSaveMosaic(mosaicView.getResult());
            }
            dismiss();
        });
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onSelected(MosaicAdapterSPS.SPSMosaicItem mosaicItem) {
        mosaicView.setMosaicItem(mosaicItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists only once the dialog has started, so the size and black background
            // are set here and not in onCreateView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    /**
     * Receives the painted photo when Save is pressed.
     */
    public interface SPSMosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }

    /**
     * The photo fitted in the view, painted with the brush's picture (same size as the photo) or a
     * repeated pattern.
     */
    static class MosaicViewSPS extends PhotoStrokeViewSPS {
        /**
         * The blur copy is kept so that picking BLUR again can rebuild its shader.
         */
        private final Bitmap blurBitmap;
        /**
         * Built on first use by getMosaicBitmap and then reused for later MOSAIC picks.
         */
        private Bitmap mosaicBitmap;

        MosaicViewSPS(Context context, Bitmap bitmap, Bitmap blurBitmap) {
            super(context, bitmap);
            this.blurBitmap = blurBitmap;
            // Sets the inherited shader to blur, so strokes made before any brush is picked paint
            // the blur copy.
            shader = new BitmapShader(blurBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            setBrushSize(30);
        }

        void setMosaicItem(MosaicAdapterSPS.SPSMosaicItem item) {
            // BLUR and MOSAIC use CLAMP because their bitmaps have the photo's size. SHADER uses
            // REPEAT so that a small pattern tiles across the whole photo.
            switch (item.mode) {
                case BLUR:
                    shader = new BitmapShader(blurBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    break;
                case MOSAIC:
                    shader = new BitmapShader(getMosaicBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    break;
                case SHADER:
                    Bitmap tile = BitmapFactory.decodeResource(getResources(), item.shaderId);
                    // If the resource cannot be decoded, the previous shader stays in use.
                    if (tile != null) {
                        shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    break;
            }
        }

        /**
         * The photo in blocks of about 1/60 of its long side.
         */
        private Bitmap getMosaicBitmap() {
            if (mosaicBitmap == null) {
                // For example, a 1200x900 photo gives a block of max(2, 20) = 20, so it shrinks to
                // 60x45 and is stretched back to 1200x900 without filtering, which makes each
                // small pixel a 20x20 square. A photo under 120 px on its long side still gets a
                // block of 2.
                int block = Math.max(2, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 60);
                // The max(1, …) keeps each side at least 1 pixel when one side is shorter than a
                // block, for example a 30x1000 strip.
                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / block), Math.max(1, bitmap.getHeight() / block), false);
                mosaicBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
            }
            return mosaicBitmap;
        }
    }
}
