/*
 * Collects the puzzle layouts available for a given piece count by merging the slant helper's
 * layouts with the straight helper's into one new list.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.SPSPuzzleLayout;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.slant_sps.SPSSlantLayoutHelper;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.straight_sps.SPSStraightLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class PuzzleSPSUtils {

    public static List<SPSPuzzleLayout> getPuzzleLayouts(int pieceCount) {
        ArrayList<SPSPuzzleLayout> layouts = new ArrayList<>();
        // Slant layouts are added first, so in the returned list the straight layouts start only
        // after every slant one.
        layouts.addAll(SPSSlantLayoutHelper.getAllThemeLayout(pieceCount));
        layouts.addAll(SPSStraightLayoutHelper.getAllThemeLayout(pieceCount));
        return layouts;
    }
}
