/*
 * Holds a bitmap with a centre, scale and angle that callers change directly. It builds a fresh
 * matrix from them on every call, for both drawing and hit tests, so the two always agree.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.freestyle_sps.controller_sps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A photo placed freely: its centre, scale and angle.
 */
public class SPSMultiTouchEntity {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public float centerX;
    public float centerY;
    public float scale = 1f;
    public float angle;

    public SPSMultiTouchEntity(Bitmap bitmap, float centerX, float centerY) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    private Matrix getMatrix() {
        Matrix matrix = new Matrix();
        // The order matters: centre the bitmap on the origin, scale, rotate by angle degrees about
        // it, then move to the centre; e.g. a 200×100 bitmap at scale 2, angle 90, centre (300,
        // 300) takes its corner (0, 0) to (400, 100).
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getMatrix(), paint);
    }

    public boolean contains(float x, float y) {
        // Maps the touch back through the inverse matrix into bitmap space, so a rotated, scaled
        // hit test becomes a plain rectangle check.
        Matrix inverse = new Matrix();
        getMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }
}
