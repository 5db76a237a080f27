package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.SPSPuzzleLayout;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.slant_sps.SPSSlantLayoutHelper;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.straight_sps.SPSStraightLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class PuzzleSPSUtils {

    /**
     * Returns slant layouts first, then straight ones, both built from the same argument, so a
     * list index depends on that order.
     */
    public static List<SPSPuzzleLayout> getPuzzleLayouts(int i) {
        ArrayList<SPSPuzzleLayout> arrayList = new ArrayList<>();
        arrayList.addAll(SPSSlantLayoutHelper.getAllThemeLayout(i));
        arrayList.addAll(SPSStraightLayoutHelper.getAllThemeLayout(i));
        return arrayList;
    }
}
