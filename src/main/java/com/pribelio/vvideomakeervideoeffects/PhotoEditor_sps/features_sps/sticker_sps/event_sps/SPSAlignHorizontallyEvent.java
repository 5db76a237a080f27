/*
 * Handles the align icon on release only, leaving the sticker view to centre its current sticker
 * horizontally, so pressing or dragging on the icon changes nothing.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps;

import android.view.MotionEvent;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerIconEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;

/**
 * Centres the selected sticker horizontally in the view.
 */
public class SPSAlignHorizontallyEvent implements SPSStickerIconEvent {

    @Override
    public void onActionUp(SPSStickerView stickerView, MotionEvent event) {
        stickerView.alignHorizontally();
    }
}
