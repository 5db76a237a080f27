/*
 * Image view kept square. It measures as usual, then replaces the measured height with the
 * measured width, so the parent's height spec is overridden.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SPSSquareImageView extends AppCompatImageView {
    public SPSSquareImageView(Context context) {
        super(context);
    }

    public SPSSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPSSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width wins: a measured 300x500 becomes 300x300.
        int size = getMeasuredWidth();
        setMeasuredDimension(size, size);
    }
}
