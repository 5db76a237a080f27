package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps;

import android.view.MotionEvent;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerIconEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;

/**
 * Opens the selected text sticker for editing, as a double tap on it does.
 */
public class EditTextIconEventSPS implements SPSStickerIconEvent {

    @Override
    public void onActionUp(SPSStickerView stickerView, MotionEvent event) {
        stickerView.editCurrentSticker();
    }
}
