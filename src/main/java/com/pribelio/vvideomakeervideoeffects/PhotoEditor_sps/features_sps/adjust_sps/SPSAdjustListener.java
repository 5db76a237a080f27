package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.adjust_sps;

/**
 * Told which adjustment (brightness, contrast...) was picked, so its slider can show its value.
 */
public interface SPSAdjustListener {
    void onAdjustSelected(AdjustAdapterSPS.SPSAdjustModel adjustModel);
}
