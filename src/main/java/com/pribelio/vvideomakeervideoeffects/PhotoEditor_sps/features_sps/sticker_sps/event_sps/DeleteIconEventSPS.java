/*
 * Handles the delete icon on release only, leaving the sticker view to drop its current sticker;
 * the other touch phases keep the interface's default handling.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps;

import android.view.MotionEvent;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerIconEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;

/**
 * Removes the selected sticker when its delete icon is released.
 */
public class DeleteIconEventSPS implements SPSStickerIconEvent {

    @Override
    public void onActionUp(SPSStickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
