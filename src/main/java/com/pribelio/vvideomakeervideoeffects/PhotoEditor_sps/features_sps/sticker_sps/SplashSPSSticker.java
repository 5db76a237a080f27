package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The movable shape of the splash and blur tools. Where the mask is opaque the top image is cut
 * away, so the original shows through; the frame is the shape's outline.
 */
public class SplashSPSSticker extends SPSSticker {

    private Bitmap mask;
    private Bitmap frame;

    public SplashSPSSticker(Bitmap mask, Bitmap frame) {
        this.mask = mask;
        this.frame = frame;
    }

    /**
     * Draws the mask with the given paint (the view passes an erasing one).
     */
    public void drawMask(Canvas canvas, Paint paint) {
        if (mask == null || mask.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        canvas.drawBitmap(mask, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame == null || frame.isRecycled()) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(getAlpha());
        canvas.save();
        canvas.concat(getMatrix());
        canvas.drawBitmap(frame, null, getBound(), paint);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return mask != null ? mask.getWidth() : 1;
    }

    @Override
    public int getHeight() {
        return mask != null ? mask.getHeight() : 1;
    }

    public void release() {
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        if (frame != null && !frame.isRecycled()) {
            frame.recycle();
        }
        mask = null;
        frame = null;
    }
}
