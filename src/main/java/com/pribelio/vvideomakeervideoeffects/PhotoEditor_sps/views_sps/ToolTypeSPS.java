package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps;

/**
 * The editor's tools, as the tool lists report them when tapped.
 */
public enum ToolTypeSPS {
    NONE,
    TEXT,
    ADJUST,
    FILTER,
    OVERLAY,
    STICKER,
    FIT,
    MOSAIC,
    BLUR,
    SPLASH,
    CROP,
    BEAUTY,
    DOODLE,
    REPLACE,
    ROTATE,
    H_FLIP,
    V_FLIP,
    BACKGROUND,
    LAYOUT,
    BORDER,
    RATIO
}
