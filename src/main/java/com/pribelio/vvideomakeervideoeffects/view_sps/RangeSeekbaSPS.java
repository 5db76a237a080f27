/*
 * Draws nine stops on a horizontal line with a label under each and a thumb on the current one. A
 * touch maps its x to the nearest stop. The index is the only state: it starts at 4 and changes
 * only through touches. Each change redraws the view and calls the listener with the index into
 * the labels, not with a speed.
 */
package com.pribelio.vvideomakeervideoeffects.view_sps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pribelio.vvideomakeervideoeffects.R;

/**
 * A slider with a fixed number of stops (the playback speeds 1/16x to 16x). It starts on the
 * middle stop (1x). Dragging or tapping moves the thumb to the nearest stop, and the listener hears
 * the new stop index when it changes.
 */
public class RangeSeekbaSPS extends View {

    public interface SPSOnSlideListener {
        void onSlide(int index);
    }

    /**
     * Index 4 is 1x; each step to the right doubles the speed and each step to the left halves it.
     */
    private static final String[] LABELS = {"1/16x", "1/8x", "1/4x", "1/2x", "1x", "2x", "4x", "8x", "16x"};

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * No setter is shown, so outside code can only see this value through the listener.
     */
    private int currentIndex = 4;
    private SPSOnSlideListener listener;

    public RangeSeekbaSPS(Context context) {
        this(context, null);
    }

    public RangeSeekbaSPS(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekbaSPS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(context.getResources().getColor(R.color.videoTrack));
        linePaint.setStrokeWidth(4 * density);
        stopPaint.setColor(context.getResources().getColor(R.color.gray));
        thumbPaint.setColor(context.getResources().getColor(R.color.colorAccent));
        textPaint.setColor(context.getResources().getColor(R.color.videoText));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSlideListener(SPSOnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Stops are spread evenly between 20 dp insets from the padded edges. For example, with width
     * 1 000 px, density 2 and no padding, left is 40 and right is 960, so stop 4 sits at 40 + 920
     * × 4 / 8 = 500.
     */
    private float stopX(int index) {
        float left = getPaddingLeft() + 20 * density;
        float right = getWidth() - getPaddingRight() - 20 * density;
        return left + (right - left) * index / (LABELS.length - 1);
    }

    /**
     * The line sits 20 dp below the top padding, and labels are drawn 30 dp under it.
     */
    private float lineY() {
        return getPaddingTop() + 20 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = lineY();
        canvas.drawLine(stopX(0), y, stopX(LABELS.length - 1), y, linePaint);
        for (int i = 0; i < LABELS.length; i++) {
            float x = stopX(i);
            canvas.drawCircle(x, y, 5 * density, stopPaint);
            canvas.drawText(LABELS[i], x, y + 30 * density, textPaint);
        }
        // Drawn last, so the thumb covers the dot of its stop.
        canvas.drawCircle(stopX(currentIndex), y, 12 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The nearest stop is found by horizontal distance only. Because the test is
                // strict, a tie keeps the lower index, and touches beyond either end land on the
                // first or last stop.
                int nearest = 0;
                for (int i = 1; i < LABELS.length; i++) {
                    if (Math.abs(event.getX() - stopX(i)) < Math.abs(event.getX() - stopX(nearest))) {
                        nearest = i;
                    }
                }
                // Moves that stay on the same stop change nothing and do not call the listener.
                if (nearest != currentIndex) {
                    currentIndex = nearest;
                    invalidate();
                    if (listener != null) {
                        listener.onSlide(currentIndex);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
