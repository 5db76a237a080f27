package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The editing actions on a PhotoEditorViewSPS: filters and adjustments on its GL view, and
 * flattening its stickers into the photo.
 */
public class PhotoSPSEditor {

    private final PhotoEditorViewSPS photoEditorView;
    /**
     * Kept from the builder; the sticker view lets every sticker, text included, be pinched.
     */
    private final boolean isTextPinchZoomable;

    private PhotoSPSEditor(BuilderSPS builder) {
        this.photoEditorView = builder.photoEditorView;
        this.isTextPinchZoomable = builder.isTextPinchZoomable;
    }

    /**
     * A filter or overlay rule; "" removes the current one.
     */
    public void setFilterEffect(String config) {
        photoEditorView.setFilterEffect(config);
    }

    /**
     * The combined adjust rule (one "@adjust" part per slider).
     */
    public void setAdjustFilter(String config) {
        photoEditorView.getGLSurfaceView().setFilterWithConfig(config);
    }

    /**
     * Sets the value of one part of the current rule (an adjust slider).
     */
    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
        photoEditorView.getGLSurfaceView().setFilterIntensityForIndex(intensity, index, shouldProcess);
    }

    /**
     * Draws every shown sticker onto a copy of the photo at the photo's own size and hands it to
     * onSaveBitmap, or tells it onFailure. Runs on the calling thread.
     */
    public void saveStickerAsBitmap(SPSOnSaveBitmap onSaveBitmap) {
        Bitmap result;
        try {
            Bitmap source = photoEditorView.getCurrentBitmap();
            result = source.copy(Bitmap.Config.ARGB_8888, true);
            RectF imageRect = photoEditorView.getImageRect();
            if (imageRect.width() > 0 && imageRect.height() > 0) {
                Canvas canvas = new Canvas(result);
                canvas.scale(result.getWidth() / imageRect.width(), result.getHeight() / imageRect.height());
                canvas.translate(-imageRect.left, -imageRect.top);
                photoEditorView.drawStickersOnly(canvas);
            }
        } catch (Exception e) {
            onSaveBitmap.onFailure(e);
            return;
        }
        onSaveBitmap.onBitmapReady(result);
    }

    public static class BuilderSPS {
        private final Context context;
        private final PhotoEditorViewSPS photoEditorView;
        private boolean isTextPinchZoomable = true;

        public BuilderSPS(Context context, PhotoEditorViewSPS photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        public BuilderSPS setPinchTextScalable(boolean textPinchZoomable) {
            this.isTextPinchZoomable = textPinchZoomable;
            return this;
        }

        public PhotoSPSEditor build() {
            return new PhotoSPSEditor(this);
        }
    }
}
