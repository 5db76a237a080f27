package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps;

import android.view.MotionEvent;

/**
 * What an icon on the selected sticker does while it is pressed, dragged and released.
 */
public interface SPSStickerIconEvent {
    default void onActionDown(SPSStickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(SPSStickerView stickerView, MotionEvent event) {
    }

    void onActionUp(SPSStickerView stickerView, MotionEvent event);
}
