/*
 * Returns equal columns and equal rows with straight borders.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.straight_sps;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.SPSPuzzleLayout;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.slant_sps.SPSSlantLayoutHelper;

import java.util.List;

/**
 * Layouts with straight borders: pieceCount equal columns, and pieceCount equal rows.
 */
public class SPSStraightLayoutHelper {

    public static List<SPSPuzzleLayout> getAllThemeLayout(int pieceCount) {
        // A slant of 0 keeps every border straight, and a pieceCount below 1 gives an empty list.
        return SPSSlantLayoutHelper.getLayouts(pieceCount, 0);
    }
}
