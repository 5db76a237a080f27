/*
 * Drives the zoom icon through a whole drag: each move passes the raw event to the sticker view,
 * which scales and turns its current sticker, and the release reports a finished zoom.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps;

import android.view.MotionEvent;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerIconEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;

/**
 * Scales and turns the selected sticker while its icon is dragged.
 */
public class ZoomIconSPSEvent implements SPSStickerIconEvent {

    @Override
    public void onActionMove(SPSStickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(SPSStickerView stickerView, MotionEvent event) {
        // The listener or the current sticker may be null, so the report is sent only when both
        // are set.
        if (stickerView.getOnStickerOperationListener() != null && stickerView.getCurrentSticker() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
