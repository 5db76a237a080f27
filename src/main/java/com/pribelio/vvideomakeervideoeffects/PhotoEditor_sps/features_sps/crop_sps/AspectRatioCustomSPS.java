/*
 * Builds a cropper AspectRatio from a numerator and denominator for the crop ratio adapter.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.crop_sps;

import com.steelkiwi.cropiwa.AspectRatio;

class AspectRatioCustomSPS extends AspectRatio {
    AspectRatioCustomSPS(int numerator, int denominator, int iconId, int selectedIconId) {
        super(numerator, denominator);
    }
}
