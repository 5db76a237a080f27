/*
 * Handles the flip icon on release by mirroring the current sticker.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps;

import android.view.MotionEvent;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerIconEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;

/**
 * Mirrors the selected sticker left to right.
 */
public class SPSFlipHorizontallyEvent implements SPSStickerIconEvent {

    @Override
    public void onActionUp(SPSStickerView stickerView, MotionEvent event) {
        // The view's horizontal flip constant selects which axis the sticker view mirrors across.
        stickerView.flipCurrentSticker(SPSStickerView.FLIP_HORIZONTALLY);
    }
}
