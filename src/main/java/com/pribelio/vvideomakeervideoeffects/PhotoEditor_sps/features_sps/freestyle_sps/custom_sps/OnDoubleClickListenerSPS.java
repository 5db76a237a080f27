package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.freestyle_sps.custom_sps;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.freestyle_sps.controller_sps.SPSMultiTouchEntity;

public interface OnDoubleClickListenerSPS {
   public void onPhotoViewDoubleClick(PhotoSPSView spsView, SPSMultiTouchEntity spsMultiTouchEntity);
   public void onPhotoViewSingleClick(PhotoSPSView spsView, SPSMultiTouchEntity spsMultiTouchEntity);
    /**
     * Background double clicks carry no view or entity, unlike the photo callbacks.
     */
    public void onBackgroundDoubleClick();
}
