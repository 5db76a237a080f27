/*
 * Lets a GridView report its full content height instead of the height its parent offers.
 */
package com.pribelio.vvideomakeervideoeffects.Utills_sps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures its height to fit all of its items.
 */

public class SPSExpandableHeightGridView extends GridView {

    public SPSExpandableHeightGridView(Context context) {
        super(context);
    }

    public SPSExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SPSExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 equals Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry; with
        // AT_MOST, GridView measures every row and returns their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
