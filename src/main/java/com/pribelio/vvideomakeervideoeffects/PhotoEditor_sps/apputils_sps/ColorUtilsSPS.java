package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorUtilsSPS {

    /**
     * The brush and background palette as "#RRGGBB" strings, in a new list on every call (callers
     * add to it).
     */
    public static List<String> lstColorForBrush() {
        return new ArrayList<>(Arrays.asList(
                "#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7",
                "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A",
                "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548"));
    }
}
