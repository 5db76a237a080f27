package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayoutSPS extends RelativeLayout {
    /**
     * Only the two-argument constructor exists, so this view cannot be created from a Context
     * alone.
     */
    public SquareRelativeLayoutSPS(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Measures with the smaller spec for both sides to keep the layout square.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthMeasureSpec < heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
