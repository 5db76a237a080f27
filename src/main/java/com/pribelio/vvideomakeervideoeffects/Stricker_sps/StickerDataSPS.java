/*
 * Holds a ClgSingleFingerViewSPS paired with an int position, both set once by the constructor.
 */
package com.pribelio.vvideomakeervideoeffects.Stricker_sps;

public class StickerDataSPS {

    public ClgSingleFingerViewSPS singlefview;
    public int pos;

    public StickerDataSPS(ClgSingleFingerViewSPS singlefview, int pos) {
        this.singlefview = singlefview;
        this.pos = pos;
    }
}
