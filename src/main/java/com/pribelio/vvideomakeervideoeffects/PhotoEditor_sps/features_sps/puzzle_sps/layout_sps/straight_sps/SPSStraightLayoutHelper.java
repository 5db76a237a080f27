package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.straight_sps;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.SPSPuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layouts with straight borders: pieceCount equal columns, and pieceCount equal rows.
 */
public class SPSStraightLayoutHelper {

    public static List<SPSPuzzleLayout> getAllThemeLayout(int pieceCount) {
        List<SPSPuzzleLayout> layouts = new ArrayList<>();
        if (pieceCount < 1) {
            return layouts;
        }
        List<float[]> columns = new ArrayList<>();
        List<float[]> rows = new ArrayList<>();
        for (int i = 0; i < pieceCount; i++) {
            float a = i / (float) pieceCount;
            float b = (i + 1) / (float) pieceCount;
            columns.add(new float[]{a, 0, b, 0, b, 1, a, 1});
            rows.add(new float[]{0, a, 1, a, 1, b, 0, b});
        }
        layouts.add(new SPSPuzzleLayout(columns));
        layouts.add(new SPSPuzzleLayout(rows));
        return layouts;
    }
}
