/*
 * Draws a drawable at its intrinsic size through the sticker's matrix, with an optional horizontal
 * flip and the sticker's alpha.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that shows a drawable at its intrinsic size (a bitmap sticker, an icon).
 */
public class DrawableStickerSPS extends SPSSticker {

    private Drawable drawable;

    public DrawableStickerSPS(Drawable drawable) {
        this.drawable = drawable;
        this.drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (isFlippedHorizontally()) {
            // Mirrors about the centre in the sticker's own coordinates, after the matrix is
            // applied, so the flip moves with the sticker.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(getAlpha());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // Kept at 1 or more, since getIntrinsicWidth returns -1 for a drawable with no intrinsic
        // size.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
