package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps.util_sps;

/**
 * Told the brush picked in the palette: a colour "#RRGGBB", or "1" to "5" for a pattern brush.
 */
public interface SPSBrushColorListener {
    void onColorChanged(String color);
}
