/*
 * Callback contract for click events on a PhotoSPSView, where the single- and double-click methods
 * also receive an SPSMultiTouchEntity.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.freestyle_sps.custom_sps;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.freestyle_sps.controller_sps.SPSMultiTouchEntity;

public interface OnDoubleClickListenerSPS {
   public void onPhotoViewDoubleClick(PhotoSPSView photoView, SPSMultiTouchEntity entity);
   public void onPhotoViewSingleClick(PhotoSPSView photoView, SPSMultiTouchEntity entity);
    /**
     * Takes no view or entity argument, so an implementer that needs them must keep its own
     * references.
     */
    public void onBackgroundDoubleClick();
}
