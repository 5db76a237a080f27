/*
 * Draws a collage from the set layout. For each area, the photo at the same index is scaled to
 * cover the area's bounding box, centred on it and clipped to the area's polygon. Changing the
 * layout or the photos triggers a redraw.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.puzzle_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage: each photo fills (centre-cropped) its area of the layout.
 */
public class PuzzleSPSView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> pieces = new ArrayList<>();
    private SPSPuzzleLayout puzzleLayout;

    public PuzzleSPSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPuzzleLayout(SPSPuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        invalidate();
    }

    public void setPieces(List<Bitmap> bitmaps) {
        pieces.clear();
        pieces.addAll(bitmaps);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) {
            return;
        }
        // Extra areas or extra photos are skipped.
        int count = Math.min(puzzleLayout.getAreaCount(), pieces.size());
        for (int i = 0; i < count; i++) {
            // The layout gives the area in view pixels, so it follows the view's current size.
            Path area = puzzleLayout.getAreaPath(i, getWidth(), getHeight());
            RectF bounds = new RectF();
            area.computeBounds(bounds, true);
            Bitmap piece = pieces.get(i);
            // The larger scale covers the bounds. A 100x200 photo in a 300x300 box scales by 3 to
            // 300x600, and the clip trims the overflow.
            float scale = Math.max(bounds.width() / piece.getWidth(), bounds.height() / piece.getHeight());
            float w = piece.getWidth() * scale;
            float h = piece.getHeight() * scale;
            // Save and restore keep each clip from limiting the next area.
            canvas.save();
            canvas.clipPath(area);
            canvas.drawBitmap(piece, null, new RectF(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2), paint);
            canvas.restore();
        }
    }
}
