package com.pribelio.vvideomakeervideoeffects.Stricker_sps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker moved, turned and resized with one finger. It fills its container (root of
 * sps_sticker_with_icon) and draws its drawable, at first a third of the container's smaller side,
 * centred. Dragging the sticker moves it; dragging the push handle at its bottom-right corner,
 * shown with a frame while the sticker is active, turns and scales it about its centre. Touches
 * outside the sticker fall through to the views below.
 */
public class ClgSingleFingerViewSPS extends View {

    private static final int NONE = 0, DRAG = 1, PUSH = 2;

    private Drawable drawable;
    private boolean pushVisible;
    private float centerX = -1, centerY, scale = 1.0f, degree;
    private int mode = NONE;
    private float lastX, lastY;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClgSingleFingerViewSPS(Context context) {
        this(context, null);
    }

    public ClgSingleFingerViewSPS(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
        handlePaint.setColor(0xFFFF4081);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public void showPushView() {
        pushVisible = true;
        invalidate();
    }

    public void hidePushView() {
        pushVisible = false;
        invalidate();
    }

    /**
     * Half width and half height of the drawable at scale 1: its longer side is a third of the
     * view's shorter side.
     */
    private float[] baseHalfSize() {
        float dw = Math.max(1, drawable.getIntrinsicWidth());
        float dh = Math.max(1, drawable.getIntrinsicHeight());
        float half = Math.min(getWidth(), getHeight()) / 6.0f;
        float max = Math.max(dw, dh);
        return new float[]{half * dw / max, half * dh / max};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerX < 0) {
            centerX = w / 2.0f;
            centerY = h / 2.0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || centerX < 0) {
            return;
        }
        float[] half = baseHalfSize();
        float hw = half[0] * scale, hh = half[1] * scale;
        canvas.save();
        canvas.rotate(degree, centerX, centerY);
        drawable.setBounds((int) (centerX - hw), (int) (centerY - hh), (int) (centerX + hw), (int) (centerY + hh));
        drawable.draw(canvas);
        if (pushVisible) {
            canvas.drawRect(centerX - hw, centerY - hh, centerX + hw, centerY + hh, framePaint);
            canvas.drawCircle(centerX + hw, centerY + hh, handleRadius, handlePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null || centerX < 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch is turned back by the sticker's angle, so the tests are on the
                // unrotated rectangle.
                double rad = Math.toRadians(-degree);
                float dx = x - centerX, dy = y - centerY;
                float ux = (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
                float uy = (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
                float[] half = baseHalfSize();
                float hw = half[0] * scale, hh = half[1] * scale;
                if (pushVisible && Math.hypot(ux - hw, uy - hh) <= handleRadius * 1.5f) {
                    mode = PUSH;
                } else if (Math.abs(ux) <= hw && Math.abs(uy) <= hh) {
                    mode = DRAG;
                } else {
                    return false;
                }
                // Only the touched sticker shows its frame and handle.
                if (getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (parent.getChildAt(i) instanceof ClgSingleFingerViewSPS) {
                            ((ClgSingleFingerViewSPS) parent.getChildAt(i)).hidePushView();
                        }
                    }
                }
                showPushView();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == PUSH) {
                    // The corner follows the finger: its distance from the centre gives the scale
                    // and its direction the angle.
                    float[] base = baseHalfSize();
                    scale = Math.max(0.2f, (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(base[0], base[1])));
                    degree = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(base[1], base[0]));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
