/*
 * Draws its drawable as a square centred on a given point and passes each touch phase (down, move,
 * up) to the SPSStickerIconEvent set through setIconEvent, so the icon itself holds no action
 * logic. Position and tag are fixed when it is built, while the radius and handler can change
 * later.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * An action icon drawn on a corner of the selected sticker. position: 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom. The tag names the action ("REMOVE", "ZOOM", "FLIP", "EDIT",
 * "ROTATE", "ALIGN_HORIZONTALLY").
 */
public class SPSBitmapStickerIcon extends DrawableStickerSPS implements SPSStickerIconEvent {

    public static final float DEFAULT_ICON_RADIUS = 30f;

    private final int position;
    private final String tag;
    /**
     * Half the icon's side in pixels; the default 30 gives a 60 px square.
     */
    private float iconRadius = DEFAULT_ICON_RADIUS;
    private SPSStickerIconEvent iconEvent;

    public SPSBitmapStickerIcon(Drawable drawable, int position, String tag) {
        super(drawable);
        this.position = position;
        this.tag = tag;
    }

    /**
     * Draws the icon centred on (x, y), iconRadius wide on each side.
     */
    public void draw(Canvas canvas, float x, float y) {
        Drawable drawable = getDrawable();
        // For example, at (100, 50) with radius 30 the bounds are 70,20 to 130,80; the int casts
        // drop fractions.
        drawable.setBounds((int) (x - iconRadius), (int) (y - iconRadius), (int) (x + iconRadius), (int) (y + iconRadius));
        // Full opacity is set on every draw, whatever alpha the drawable had before.
        drawable.setAlpha(255);
        drawable.draw(canvas);
    }

    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public void setIconEvent(SPSStickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    @Override
    public void onActionDown(SPSStickerView stickerView, MotionEvent event) {
        // Until a handler is set, touches on the icon do nothing.
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(SPSStickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(SPSStickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
