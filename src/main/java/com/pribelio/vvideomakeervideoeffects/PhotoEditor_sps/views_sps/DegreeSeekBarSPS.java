/*
 * Turns horizontal drags into whole-degree steps, one degree per spacing of movement; dragging
 * right lowers the value because the ruler slides with the finger. The setters and each move clamp
 * the value to minDegrees..maxDegrees. onDraw places every tick by its offset from currentDegrees,
 * so the fixed centre mark reads the current value. The listener hears onScrollStart on down,
 * onScroll only when the clamped value changes, and onScrollEnd on up or cancel.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler of whole degrees. Dragging it sideways moves the value under its centre mark
 * within the range, and the listener gets the value reached (not the change).
 */
public class DegreeSeekBarSPS extends View {

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels of drag per degree, and also the gap between ticks: 10 dp, so 30 px at density 3.
     */
    private final float spacing;
    private int minDegrees = -45;
    private int maxDegrees = 45;
    private int currentDegrees = 0;
    private int textColor = Color.GRAY;
    private int centerTextColor = Color.BLACK;
    private float lastX;
    /**
     * Drag distance not yet turned into whole degrees; it carries over between moves so that slow
     * drags still add up.
     */
    private float dragRest;
    private SPSScrollingListener scrollingListener;

    public DegreeSeekBarSPS(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = 10 * density;
        tickPaint.setStrokeWidth(1.5f * density);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        // Clamps the current value into the new range again, so 30 under a range of -20..20
        // becomes 20.
        setCurrentDegrees(currentDegrees);
    }

    public void setCurrentDegrees(int degrees) {
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public int getCurrentDegrees() {
        return currentDegrees;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setScrollingListener(SPSScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragRest = 0;
                // Keeps a scrolling parent from taking the drag away from the ruler.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (scrollingListener != null) {
                    scrollingListener.onScrollStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragRest += event.getX() - lastX;
                lastX = event.getX();
                // The cast truncates toward zero: a leftover of 25 px at 10 px spacing gives 2
                // steps and keeps 5 px, and -25 px gives -2 steps and keeps -5 px.
                int steps = (int) (dragRest / spacing);
                if (steps != 0) {
                    dragRest -= steps * spacing;
                    // Minus, because a rightward drag (positive steps) must lower the value. At a
                    // limit the clamp leaves the value as it is and no callback fires, but
                    // dragRest has still been spent.
                    int degrees = Math.max(minDegrees, Math.min(maxDegrees, currentDegrees - steps));
                    if (degrees != currentDegrees) {
                        currentDegrees = degrees;
                        invalidate();
                        if (scrollingListener != null) {
                            scrollingListener.onScroll(currentDegrees);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollingListener != null) {
                    scrollingListener.onScrollEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float height = getHeight();
        float baseY = height * 0.75f;
        tickPaint.setColor(textColor);
        textPaint.setColor(textColor);
        for (int degree = minDegrees; degree <= maxDegrees; degree++) {
            float x = centerX + (degree - currentDegrees) * spacing;
            // A degree's x is centreX plus its offset from the current value times spacing; with
            // width 300 and spacing 10, degree 20 at current 5 lands at 300 and is still drawn,
            // while ticks past either edge are skipped.
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every fifth degree gets a longer tick (a quarter of the height above the baseline
            // instead of 12%), and every tenth also gets a label.
            boolean major = degree % 5 == 0;
            canvas.drawLine(x, baseY - (major ? height * 0.25f : height * 0.12f), x, baseY, tickPaint);
            // The label at the current value is left out because the centre label, in the centre
            // colour, is drawn at the same spot.
            if (degree % 10 == 0 && degree != currentDegrees) {
                canvas.drawText(String.valueOf(degree), x, height * 0.35f, textPaint);
            }
        }
        tickPaint.setColor(centerTextColor);
        textPaint.setColor(centerTextColor);
        // The centre mark reaches from above the tallest ticks down to the bottom edge and stays
        // put while the ticks move under it.
        canvas.drawLine(centerX, baseY - height * 0.35f, centerX, height, tickPaint);
        canvas.drawText(String.valueOf(currentDegrees), centerX, height * 0.35f, textPaint);
    }

    public interface SPSScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }
}
