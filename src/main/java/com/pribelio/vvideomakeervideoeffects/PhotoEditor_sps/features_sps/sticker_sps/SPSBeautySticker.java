package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A marker the user places over a body part in the beauty tool (0 and 1: the two circles, 2: hip,
 * 4: chin). The reshape is done around its centre, within its radius.
 */
public class SPSBeautySticker extends DrawableStickerSPS {

    private final int id;
    private int radius;

    public SPSBeautySticker(Context context, int id, Drawable drawable) {
        super(drawable);
        this.id = id;
        this.radius = getWidth() / 2;
    }

    public int getId() {
        return id;
    }

    /**
     * Takes the radius from the size the sticker shows at now (its width after scaling).
     */
    public void updateRadius() {
        radius = (int) (getWidth() * getCurrentScale() / 2f);
    }

    public int getRadius() {
        return radius;
    }
}
