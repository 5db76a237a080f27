package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.layout_sps.slant_sps;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps.SPSPuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layouts with slanted borders: pieceCount columns whose inner borders lean right, and pieceCount
 * rows whose inner borders lean down.
 */
public class SPSSlantLayoutHelper {

    private static final float SLANT = 0.08f;

    public static List<SPSPuzzleLayout> getAllThemeLayout(int pieceCount) {
        return getLayouts(pieceCount, SLANT);
    }

    /**
     * pieceCount columns and pieceCount rows whose inner borders lean by slant (0: straight).
     */
    public static List<SPSPuzzleLayout> getLayouts(int pieceCount, float slant) {
        List<SPSPuzzleLayout> layouts = new ArrayList<>();
        if (pieceCount < 1) {
            return layouts;
        }
        List<float[]> columns = new ArrayList<>();
        List<float[]> rows = new ArrayList<>();
        for (int i = 0; i < pieceCount; i++) {
            float a = i / (float) pieceCount;
            float b = (i + 1) / (float) pieceCount;
            // Outer borders stay straight.
            float aStart = i == 0 ? a : a + slant;
            float aEnd = i == 0 ? a : a - slant;
            float bStart = i == pieceCount - 1 ? b : b + slant;
            float bEnd = i == pieceCount - 1 ? b : b - slant;
            columns.add(new float[]{aStart, 0, bStart, 0, bEnd, 1, aEnd, 1});
            rows.add(new float[]{0, aEnd, 1, aStart, 1, bStart, 0, bEnd});
        }
        layouts.add(new SPSPuzzleLayout(columns));
        layouts.add(new SPSPuzzleLayout(rows));
        return layouts;
    }
}
