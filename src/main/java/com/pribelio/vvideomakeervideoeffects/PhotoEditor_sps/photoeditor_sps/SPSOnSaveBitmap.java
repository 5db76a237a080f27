package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps;

import android.graphics.Bitmap;

/**
 * Receives a bitmap made by the editor (the GL result, or the photo with its stickers flattened).
 */
public interface SPSOnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    /**
     * The editor could not make the bitmap; onBitmapReady is not called.
     */
    default void onFailure(Exception e) {
    }
}
