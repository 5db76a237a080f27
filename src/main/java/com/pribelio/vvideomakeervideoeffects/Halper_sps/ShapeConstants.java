package com.pribelio.vvideomakeervideoeffects.Halper_sps;

import android.graphics.Paint;

import java.util.Random;

/**
 * Shared values of Magic's transition masks. Every mask covers the frame at step gridSize, and a
 * transition has frameCount frames, so with both at 21 the last step is the next pair's first
 * frame. gridCells marks the tiles of the random-tile wipe, one more per column each frame, so
 * frameCount must not exceed its rows.
 */
public class ShapeConstants {

    public static int gridSize = 21;
    public static int frameCount = 21;
    public static int[][] gridCells = new int[gridSize][gridSize];
    public static Random random = new Random();
    public static Paint ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        ovalPaint.setColor(0xFF000000);
        ovalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Empties the tile grid before each pair of photos.
     */
    public static void initialize() {
        gridCells = new int[gridSize][gridSize];
    }

    /**
     * Half the diagonal of a w x h rectangle: the distance from its centre to a corner.
     */
    public static float diagonalRadius(int w, int h) {
        return (float) (Math.sqrt((double) w * w + (double) h * h) / 2.0d);
    }
}
