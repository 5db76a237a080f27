package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps;

import android.graphics.Path;

import java.util.List;

/**
 * A collage layout: one area per photo, each a polygon in the unit square (x0, y0, x1, y1, ...).
 */
public class SPSPuzzleLayout {

    private final List<float[]> areas;

    public SPSPuzzleLayout(List<float[]> areas) {
        this.areas = areas;
    }

    public int getAreaCount() {
        return areas.size();
    }

    /**
     * Area index as a path in a width x height view.
     */
    public Path getAreaPath(int index, float width, float height) {
        float[] points = areas.get(index);
        Path path = new Path();
        path.moveTo(points[0] * width, points[1] * height);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i] * width, points[i + 1] * height);
        }
        path.close();
        return path;
    }
}
