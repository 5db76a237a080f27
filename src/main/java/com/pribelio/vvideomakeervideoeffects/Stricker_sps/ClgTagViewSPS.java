package com.pribelio.vvideomakeervideoeffects.Stricker_sps;

/**
 * Tag set on each sticker view: its index in SPSUtils.clgstickerviewsList and its text.
 */
public class ClgTagViewSPS {
    public int index;
    public String text;

    public ClgTagViewSPS(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
