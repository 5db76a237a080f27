/*
 * Keeps two bitmaps: the photo and a mutable ARGB_8888 copy. Each stroke segment is painted onto
 * the copy as the finger moves, so onDraw only scales the copy into imageRect. Touches are mapped
 * from view to photo pixels by the inverse fit scale, and brush width is scaled the same way, so a
 * stroke has the same on-screen width whatever the photo size. Every stroke is also recorded as a
 * list of points, which lets undo rebuild the copy from the photo. color and shader are read when
 * a stroke starts, so changing them affects only later strokes.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo fitted in the view, painted on by the finger (the mosaic and doodle tools): strokes are
 * kept in photo coordinates and drawn on a copy of it in the colour, or the shader, of the moment.
 */
public class PhotoStrokeViewSPS extends View {
    /**
     * The photo as given. It is not drawn on here, and undo rebuilds from it.
     */
    protected final Bitmap bitmap;
    private final Bitmap drawing;
    private final Canvas drawingCanvas;
    private final RectF imageRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    protected int color = Color.RED;
    protected Shader shader;
    /**
     * In view pixels; it is converted to photo pixels when each stroke starts.
     */
    private float brushSize = 12;
    private Stroke currentStroke;

    public PhotoStrokeViewSPS(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        drawing = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawingCanvas = new Canvas(drawing);
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fit-centre: the smaller ratio keeps the whole photo visible. A 1000x500 photo in a
        // 400x400 view gives scale 0.4 and a 400x200 rect with its top at 100.
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        imageRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(drawing, null, imageRect, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first layout the rect is empty, so touches are refused rather than divided by
        // a zero width.
        if (imageRect.width() <= 0) {
            return false;
        }
        // Inverse of the fit scale, used for both axes because the rect keeps the photo's
        // proportions. In the example above this is 1000/400 = 2.5, so a 12 px brush becomes 30 px
        // on the photo.
        float scale = bitmap.getWidth() / imageRect.width();
        float x = (event.getX() - imageRect.left) * scale;
        float y = (event.getY() - imageRect.top) * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke is stored before its first point, and that single point draws a
                // zero-length round-capped line, which shows as a dot.
                currentStroke = new Stroke(color, shader, brushSize * scale);
                strokes.add(currentStroke);
                currentStroke.add(x, y, drawingCanvas);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.add(x, y, drawingCanvas);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moves that arrive after this without a new down are ignored.
                currentStroke = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes back the last stroke: the photo is copied again and the other strokes redrawn.
     */
    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        // Redraws the photo over the copy at its own size, then replays the remaining strokes in
        // their original order.
        drawingCanvas.drawBitmap(bitmap, 0, 0, null);
        for (Stroke stroke : strokes) {
            stroke.drawAll(drawingCanvas);
        }
        invalidate();
    }

    /**
     * The photo with the strokes on it, at the photo's size.
     */
    public Bitmap getResult() {
        // Returns the same mutable bitmap the view paints on, so later strokes or undo change it
        // as well.
        return drawing;
    }

    /**
     * One stroke in photo coordinates, painted as round-capped segments in a colour or shader.
     */
    static class Stroke {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<float[]> points = new ArrayList<>();

        Stroke(int color, Shader shader, float width) {
            paint.setColor(color);
            paint.setShader(shader);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void add(float x, float y, Canvas canvas) {
            // The first point joins to itself, drawing a dot; each later point joins on from the
            // previous one.
            float[] start = points.isEmpty() ? new float[]{x, y} : points.get(points.size() - 1);
            points.add(new float[]{x, y});
            canvas.drawLine(start[0], start[1], x, y, paint);
        }

        void drawAll(Canvas canvas) {
            for (int i = 0; i < points.size(); i++) {
                float[] end = points.get(i);
                // Draws the same segments that add drew, so a replayed stroke matches the live
                // one.
                float[] start = i > 0 ? points.get(i - 1) : end;
                canvas.drawLine(start[0], start[1], end[0], end[1], paint);
            }
        }
    }
}
