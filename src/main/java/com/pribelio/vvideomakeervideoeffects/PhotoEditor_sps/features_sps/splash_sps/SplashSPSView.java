/*
 * Draws a processed picture into an offscreen layer, then erases parts of it with a DST_OUT paint,
 * so whatever lies under the view shows through. In shape mode the sticker's mask does the
 * erasing, and in draw mode every stored brush stroke does. In draw mode, touches record strokes
 * that are kept in undo and redo stacks. In shape mode, one finger moves the sticker and two
 * fingers scale and rotate it about their midpoint. The sticker is first placed, centred, once the
 * view has a size.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.splash_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SplashSPSSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the black-and-white (splash) or blurred (blur) picture with holes in it, so the original
 * laid under it shows through: in shape mode (0) where the shape sticker's mask is, in draw mode
 * (1) where the brush went. It takes the picture's proportions.
 */
public class SplashSPSView extends View {

    public static final int SHAPE = 0;
    public static final int DRAW = 1;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * DST_OUT removes layer pixels wherever the drawn source has alpha, so the opaque parts of the
     * mask cut holes.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Strokes in drawing order. Undo moves the last one to redoPaths, and redo moves it back.
     */
    private final List<BrushPath> paths = new ArrayList<>();
    private final List<BrushPath> redoPaths = new ArrayList<>();
    /**
     * The sticker's matrix when the gesture started. Each move is applied to a copy of it, so
     * changes do not add up from event to event.
     */
    private final Matrix downMatrix = new Matrix();
    private final float density;

    private Bitmap bitmap;
    private SplashSPSSticker sticker;
    /**
     * False until the sticker has a matrix. A sticker added before layout is placed in
     * onSizeChanged.
     */
    private boolean stickerPlaced;
    private int currentSplashMode = SHAPE;
    private int brushBitmapSize = 25;
    /**
     * setBrushBitmapSize only stores the width here. It reaches new strokes after updateBrush, and
     * strokes already drawn keep their own width.
     */
    private int pendingBrushSize = 25;
    private BrushPath currentPath;
    private boolean touching;
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private float midX;
    private float midY;
    private boolean twoFingers;

    public SplashSPSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Compares proportions by cross-multiplying. 1000x500 and 2000x1000 give 1000x1000 =
        // 500x2000, so no new layout is requested. Any null forces one.
        boolean sizeChanged = this.bitmap == null || bitmap == null
                || this.bitmap.getWidth() * bitmap.getHeight() != this.bitmap.getHeight() * bitmap.getWidth();
        this.bitmap = bitmap;
        if (sizeChanged) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (bitmap != null && width > 0 && height > 0) {
            // Fits the picture in the offered space. A 2000x1000 picture in 1080x1500 takes
            // min(0.54, 1.5) = 0.54 and measures 1080x540.
            float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            width = Math.round(bitmap.getWidth() * scale);
            height = Math.round(bitmap.getHeight() * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sticker != null && !stickerPlaced) {
            placeSticker();
        }
    }

    /**
     * Puts a new shape in the middle, about two thirds of the view in size; the old one is freed.
     */
    public void addSticker(SplashSPSSticker newSticker) {
        // The old sticker is released only when a different one replaces it.
        if (sticker != null && sticker != newSticker) {
            sticker.release();
        }
        sticker = newSticker;
        stickerPlaced = false;
        // Without a size yet, placement waits for onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker();
        }
        invalidate();
    }

    private void placeSticker() {
        // Two thirds of the fit scale. A 600x600 sticker in a 1080x540 view takes min(1.8, 0.9) x
        // 2/3 = 0.6 and shows at 360x360.
        float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) * 2f / 3f;
        Matrix matrix = new Matrix();
        // Centring first and then scaling about the view centre keeps the sticker centred at any
        // scale.
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        sticker.setMatrix(matrix);
        stickerPlaced = true;
    }

    public SplashSPSSticker getSticker() {
        return sticker;
    }

    public void setCurrentSplashMode(int mode) {
        currentSplashMode = mode;
        invalidate();
    }

    /**
     * The brush width (dp) the next updateBrush() takes up.
     */
    public void setBrushBitmapSize(int size) {
        pendingBrushSize = size;
    }

    public void updateBrush() {
        brushBitmapSize = pendingBrushSize;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            redoPaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!redoPaths.isEmpty()) {
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Without the layer, DST_OUT would also clear whatever is already drawn beneath the view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), bitmapPaint);
        if (currentSplashMode == SHAPE) {
            if (sticker != null) {
                sticker.drawMask(canvas, erasePaint);
            }
        } else {
            // In shape mode, strokes are kept but not drawn, so they come back when draw mode
            // returns.
            for (BrushPath path : paths) {
                canvas.drawPath(path.path, path.paint);
            }
        }
        canvas.restoreToCount(save);
        // The outline shows only while the shape is being moved.
        if (currentSplashMode == SHAPE && sticker != null && touching) {
            // Drawn after the layer is restored, so the erasing paint cannot cut the outline.
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (currentSplashMode == DRAW) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Converts the width from dp to pixels: 25 dp at density 2 gives 50 px.
                    currentPath = new BrushPath(brushBitmapSize * density);
                    currentPath.path.moveTo(x, y);
                    // A zero-length segment lets a tap without movement still leave a round dot.
                    currentPath.path.lineTo(x, y);
                    paths.add(currentPath);
                    redoPaths.clear();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentPath != null) {
                        currentPath.path.lineTo(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    currentPath = null;
                    break;
            }
            invalidate();
            return true;
        }
        if (sticker == null) {
            // With no sticker in shape mode, the gesture is declined, so no further events of it
            // arrive here.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                twoFingers = false;
                downX = x;
                downY = y;
                downMatrix.set(sticker.getMatrix());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    twoFingers = true;
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    // The distance is kept at 1 px or more, so the scale ratio never divides by
                    // zero.
                    oldDistance = Math.max(1f, (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
                    oldRotation = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    // Takes the snapshot again, so the pinch starts from where the one-finger drag
                    // left the sticker.
                    downMatrix.set(sticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(downMatrix);
                if (twoFingers && event.getPointerCount() >= 2) {
                    float distance = Math.max(1f, (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
                    float rotation = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    // Both transforms pivot on the midpoint recorded when the second finger went
                    // down, not the current one. Fingers moving from 200 px to 300 px apart scale
                    // the sticker by 1.5.
                    matrix.postScale(distance / oldDistance, distance / oldDistance, midX, midY);
                    matrix.postRotate(rotation - oldRotation, midX, midY);
                } else if (!twoFingers) {
                    matrix.postTranslate(x - downX, y - downY);
                }
                sticker.setMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * One brush stroke and the erasing paint it was made with.
     */
    private static class BrushPath {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Round caps and joins keep strokes smooth, and DST_OUT makes each stroke erase.
         */
        BrushPath(float width) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
    }
}
