/*
 * A RelativeLayout that measures itself as a square, using the width its parent offers for both
 * sides, so a 300 px wide slot with 500 px of height available ends up 300 by 300.
 */
package com.pribelio.vvideomakeervideoeffects.Utills_sps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SPSSquareItemLayout extends RelativeLayout {

    public SPSSquareItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SPSSquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPSSquareItemLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A minimum of 0 means these are simply the sizes the parent's specs allow; the height
        // only feeds this first measurement and is replaced when super.onMeasure measures again.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Use the measured width for both sides so the item stays square
        int squareMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(squareMeasureSpec, squareMeasureSpec);
    }
}
