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

    // Measures with the spec of the smaller size for both sides to keep the layout square; an
    // unspecified side sets no size, so the other side's spec is used then.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
