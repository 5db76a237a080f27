package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The photo being edited: the source image, the GL view that shows it with the current filter
 * over it, and the stickers over both. With a wrap_content height it takes the image's
 * proportions.
 */
public class PhotoEditorViewSPS extends SPSStickerView {

    private Bitmap currentBitmap;
    private ImageView imgSource;
    private ImageGLSurfaceView glSurfaceView;

    public PhotoEditorViewSPS(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imgSource = new ImageView(getContext());
        imgSource.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imgSource, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        glSurfaceView = new ImageGLSurfaceView(getContext(), null);
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        addView(glSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (currentBitmap != null && heightMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width * (float) currentBitmap.getHeight() / currentBitmap.getWidth());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /**
     * Makes bitmap the photo being edited (null clears it).
     */
    public void setImageSource(Bitmap bitmap) {
        currentBitmap = bitmap;
        imgSource.setImageBitmap(bitmap);
        if (bitmap != null) {
            glSurfaceView.setImageBitmap(bitmap);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Sets the photo and runs callback once the GL view is ready to take it.
     */
    public void setImageSource(Bitmap bitmap, ImageGLSurfaceView.OnSurfaceCreatedCallback callback) {
        currentBitmap = bitmap;
        imgSource.setImageBitmap(bitmap);
        glSurfaceView.setSurfaceCreatedCallback(callback);
        requestLayout();
        invalidate();
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * CGE rule for the GL view ("" removes the filter).
     */
    public void setFilterEffect(String config) {
        glSurfaceView.setFilterWithConfig(config);
    }

    public void setFilterIntensity(float intensity) {
        glSurfaceView.setFilterIntensity(intensity);
    }

    /**
     * Hands the GL view's result (the photo with the current filter applied) to onSaveBitmap, or
     * tells it onFailure when the GL view gives none.
     */
    public void saveGLSurfaceViewAsBitmap(final SPSOnSaveBitmap onSaveBitmap) {
        glSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
            @Override
            public void get(Bitmap bmp) {
                if (bmp == null) {
                    onSaveBitmap.onFailure(new IllegalStateException("no result bitmap"));
                } else {
                    onSaveBitmap.onBitmapReady(bmp);
                }
            }
        });
    }

    /**
     * Where the photo shows inside this view (fitted and centred), in view coordinates.
     */
    public RectF getImageRect() {
        if (currentBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        float scale = Math.min(getWidth() / (float) currentBitmap.getWidth(), getHeight() / (float) currentBitmap.getHeight());
        float width = currentBitmap.getWidth() * scale;
        float height = currentBitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }
}
