/*
 * Builds a framed copy of a photo. A canvas with the picked aspect ratio, sized from the photo's
 * long side, gets a background and then the whole photo scaled to fit in its centre. The ratio and
 * background pickers store their choice in fields and call render, which rebuilds the bitmap and
 * puts it in the preview each time. Save passes the last rendered bitmap to the listener and
 * closes the dialog, while close only dismisses it.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.insta_sps;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps.SPSBackgroundColorAdapter;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.crop_sps.SPSAspectRatioPreviewAdapter;
import com.pribelio.vvideomakeervideoeffects.R;

/**
 * Fit: the whole photo placed on a canvas of the picked ratio, over its own blur, a colour or a
 * gradient. Save hands the result to SPSInstaSaveListener.
 */
public class InstaDialogSPS extends DialogFragment {

    private static final String TAG = "InstaDialogSPS";

    private Bitmap bitmap;
    private Bitmap blurBitmap;
    private SPSInstaSaveListener instaSaveListener;
    private ImageView imgPreview;
    private Bitmap result;
    /**
     * width / height of the canvas.
     */
    private float ratio = 1f;
    /**
     * null: the blurred photo is the background.
     */
    private SPSBackgroundColorAdapter.SquareViewSPS background;

    /**
     * Inputs are set on fields, not passed as arguments. Retaining the instance keeps them across
     * configuration changes, and render does nothing while the photo is null.
     */
    public static InstaDialogSPS show(AppCompatActivity appCompatActivity, SPSInstaSaveListener instaSaveListener, Bitmap bitmap, Bitmap blurBitmap) {
        InstaDialogSPS dialog = new InstaDialogSPS();
        dialog.bitmap = bitmap;
        dialog.blurBitmap = blurBitmap;
        dialog.instaSaveListener = instaSaveListener;
        dialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.insta_dialog_sps, container, false);
        imgPreview = view.findViewById(R.id.imgPreview);

        RecyclerView rvRatio = view.findViewById(R.id.rvRatio);
        rvRatio.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        SPSAspectRatioPreviewAdapter ratioAdapter = new SPSAspectRatioPreviewAdapter(true);
        ratioAdapter.setListener(aspectRatio -> {
            // Width over height: 4:5 gives 0.8 and 16:9 gives about 1.78.
            ratio = aspectRatio.getWidth() / (float) aspectRatio.getHeight();
            render();
        });
        rvRatio.setAdapter(ratioAdapter);

        final RecyclerView rvBackground = view.findViewById(R.id.rvBackground);
        rvBackground.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Shared by the colour and gradient lists: any pick becomes the background and redraws.
        final SPSBackgroundColorAdapter.SPSBackgroundChangeListener backgroundListener = squareView -> {
            background = squareView;
            render();
        };
        final TextView txtBlur = view.findViewById(R.id.txtBlur);
        final TextView txtColor = view.findViewById(R.id.txtColor);
        final TextView txtGradient = view.findViewById(R.id.txtGradient);
        txtBlur.setOnClickListener(v -> {
            selectTab(txtBlur, txtColor, txtGradient);
            rvBackground.setVisibility(View.GONE);
            // Clearing the background makes render use the blurred photo.
            background = null;
            render();
        });
        txtColor.setOnClickListener(v -> {
            selectTab(txtColor, txtBlur, txtGradient);
            rvBackground.setVisibility(View.VISIBLE);
            // A new list is set on every tap. Nothing is redrawn until an item is picked, so the
            // last background stays shown.
            rvBackground.setAdapter(new SPSBackgroundColorAdapter(getContext(), backgroundListener));
        });
        txtGradient.setOnClickListener(v -> {
            selectTab(txtGradient, txtBlur, txtColor);
            rvBackground.setVisibility(View.VISIBLE);
            rvBackground.setAdapter(new SPSBackgroundColorAdapter(getContext(), backgroundListener, true));
        });
        // Starts on the blur tab with the list hidden, which matches a null background.
        selectTab(txtBlur, txtColor, txtGradient);
        rvBackground.setVisibility(View.GONE);

        view.findViewById(R.id.imgSave).setOnClickListener(v -> {
            // If nothing was ever rendered, the dialog just closes.
            if (instaSaveListener != null && result != null) {
                instaSaveListener.instaSavedBitmap(result);
            }
            dismiss();
        });
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        render();
        return view;
    }

    private void selectTab(TextView selected, TextView other1, TextView other2) {
        selected.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        other1.setTextColor(Color.WHITE);
        other2.setTextColor(Color.WHITE);
    }

    /**
     * Draws the canvas at the photo's resolution (its long side) and shows it.
     */
    private void render() {
        if (bitmap == null) {
            return;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The canvas's long side equals the photo's long side. A 3000x2000 photo gives longSide
        // 3000, so ratio 1 gives 3000x3000, ratio 2 gives 3000x1500 and ratio 0.8 gives 2400x3000.
        int width = ratio >= 1 ? longSide : Math.round(longSide * ratio);
        int height = ratio >= 1 ? Math.round(longSide / ratio) : longSide;
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (background == null) {
            // Without a blurred copy, the sharp photo itself covers the background.
            Bitmap source = blurBitmap != null ? blurBitmap : bitmap;
            // The larger scale covers the whole canvas, and the overflow is cut evenly. A
            // 3000x2000 source on a 3000x3000 canvas scales by 1.5 to 4500x3000 and is drawn from
            // x -750 to 3750.
            float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
            float w = source.getWidth() * scale;
            float h = source.getHeight() * scale;
            canvas.drawBitmap(source, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
        } else if (background.isColor) {
            // For colour entries, drawableId is passed to drawColor as the colour value.
            canvas.drawColor(background.drawableId);
        } else {
            // A gradient uses its drawable object when one is set, otherwise the resource id, and
            // is stretched over the whole canvas.
            Drawable drawable = background.drawable != null ? background.drawable : ContextCompat.getDrawable(requireContext(), background.drawableId);
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        }
        // The smaller scale keeps the whole photo inside the canvas. A 3000x2000 photo on a
        // 3000x3000 canvas scales by 1 and sits from y 500 to 2500, with background above and
        // below.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        canvas.drawBitmap(bitmap, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
        // Each render replaces result, so save hands over what the preview shows.
        result = canvasBitmap;
        imgPreview.setImageBitmap(result);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full-screen window on black.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    public interface SPSInstaSaveListener {
        void instaSavedBitmap(Bitmap bitmap);
    }
}
