package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.content.Context;
import android.graphics.Bitmap;

import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;

public class SPSSystemUtil {

    /**
     * Turns the bitmap upright for an EXIF orientation (SPSUtils does the work): the same bitmap
     * when nothing is needed, otherwise a new one.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        return SPSUtils.getInstance().rotateBitmap(bitmap, orientation);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
