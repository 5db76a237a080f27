/*
 * Shows a free-form collage of entities that one finger can drag, and reports taps to a listener.
 * Entities are drawn in the order they were added, and hit tests walk the list backwards, so the
 * one drawn on top is found first. A GestureDetector receives every touch. A down picks the entity
 * to drag and scrolls move its centre. Confirmed single taps and double taps are looked up by
 * position and passed to the listener.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.freestyle_sps.custom_sps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.freestyle_sps.controller_sps.SPSMultiTouchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-style collage: photos laid anywhere; one finger drags the one touched. Taps and double taps
 * on a photo or on the background go to the OnDoubleClickListenerSPS.
 */
public class PhotoSPSView extends View {

    /**
     * Drawing order: later entries cover earlier ones.
     */
    private final List<SPSMultiTouchEntity> entities = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private OnDoubleClickListenerSPS onDoubleClickListener;
    /**
     * Set on every down to the entity under the finger, or to null on the background, so a drag
     * there moves nothing.
     */
    private SPSMultiTouchEntity dragged;

    public PhotoSPSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragged = findEntity(e.getX(), e.getY());
                // Returning true lets the detector go on to report scrolls and taps for this
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragged != null) {
                    // distanceX and distanceY are the previous position minus the new one, so
                    // subtracting moves the centre with the finger. A 10 px move to the right
                    // gives distanceX -10, and centerX grows by 10.
                    dragged.centerX -= distanceX;
                    dragged.centerY -= distanceY;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no second tap can follow, so a double tap never also counts as a
                // single click. Single taps on the background are dropped.
                SPSMultiTouchEntity entity = findEntity(e.getX(), e.getY());
                if (entity != null && onDoubleClickListener != null) {
                    onDoubleClickListener.onPhotoViewSingleClick(PhotoSPSView.this, entity);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener == null) {
                    return true;
                }
                SPSMultiTouchEntity entity = findEntity(e.getX(), e.getY());
                if (entity != null) {
                    onDoubleClickListener.onPhotoViewDoubleClick(PhotoSPSView.this, entity);
                } else {
                    onDoubleClickListener.onBackgroundDoubleClick();
                }
                return true;
            }
        });
    }

    public void addEntity(SPSMultiTouchEntity entity) {
        entities.add(entity);
        invalidate();
    }

    public void setOnDoubleClickListener(OnDoubleClickListenerSPS onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    private SPSMultiTouchEntity findEntity(float x, float y) {
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).contains(x, y)) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the detector does not consume the event, the base View handling gets it.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SPSMultiTouchEntity entity : entities) {
            entity.draw(canvas);
        }
    }
}
