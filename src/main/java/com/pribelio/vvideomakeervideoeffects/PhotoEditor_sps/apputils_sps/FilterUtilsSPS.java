package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.graphics.Bitmap;

import org.wysaid.nativePort.CGENativeLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter and overlay lists (CGE rules with a name to show) and the plain bitmap helpers the
 * tools share: copy, blur, black and white.
 */
public class FilterUtilsSPS {

    public static class FilterBean {
        public final String config;
        public final String name;

        public FilterBean(String config, String name) {
            this.config = config;
            this.name = name;
        }
    }

    public static final FilterBean[] EFFECT_CONFIGS = {
            new FilterBean("", "Original"),
            new FilterBean("@adjust saturation 0", "Mono"),
            new FilterBean("@adjust brightness 0.15 @adjust contrast 1.2", "Bright"),
            new FilterBean("@adjust saturation 1.6", "Vivid"),
            new FilterBean("@adjust contrast 1.5 @adjust saturation 0.6", "Drama"),
            new FilterBean("@adjust exposure 0.4", "Sunny"),
            new FilterBean("@adjust whitebalance 0.3 1", "Warm"),
            new FilterBean("@adjust whitebalance -0.3 1", "Cool"),
            new FilterBean("@vignette 0.1 0.7", "Vignette"),
            new FilterBean("@adjust sharpen 2", "Sharp")
    };

    /**
     * Overlay textures are read from the assets by name (EditImageActivitySPS's image callback).
     */
    public static final FilterBean[] OVERLAY_CONFIG = {
            new FilterBean("", "None"),
            new FilterBean("@blend sl overlay/overlay_1.png 100", "Light"),
            new FilterBean("@blend scr overlay/overlay_2.png 100", "Glow"),
            new FilterBean("@blend mul overlay/overlay_3.png 100", "Shade")
    };

    public static List<Bitmap> getLstBitmapWithFilter(Bitmap bitmap) {
        return applyAll(bitmap, EFFECT_CONFIGS);
    }

    public static List<Bitmap> getLstBitmapWithOverlay(Bitmap bitmap) {
        return applyAll(bitmap, OVERLAY_CONFIG);
    }

    /**
     * One preview per rule, in list order.
     */
    private static List<Bitmap> applyAll(Bitmap bitmap, FilterBean[] configs) {
        List<Bitmap> list = new ArrayList<>();
        for (FilterBean filter : configs) {
            Bitmap result = CGENativeLibrary.filterImage_MultipleEffects(bitmap, filter.config, 1.0f);
            list.add(result != null ? result : bitmap);
        }
        return list;
    }

    public static Bitmap cloneBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A blurred copy of the same size. The radius is for a 400 px picture and grows with bigger
     * ones, so a level looks alike at any size; 0 gives a plain copy.
     */
    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap, float radius) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int r = Math.round(radius * Math.max(1f, Math.max(width, height) / 400f));
        if (r < 1) {
            return result;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three box blurs in a row come close to a gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with the r pixels on each side, along rows (horizontal) or columns, with
     * a running sum; edge pixels repeat past the border.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[start + Math.max(0, Math.min(length - 1, i)) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[start + Math.min(length - 1, i + r + 1) * step];
                int remove = in[start + Math.max(0, i - r) * step];
                sa += (add >>> 24) - (remove >>> 24);
                sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                sb += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    /**
     * A grey copy (each pixel's luminance), alpha kept.
     */
    public static Bitmap getBlackAndWhiteImageFromBitmap(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (int) (0.299f * ((p >> 16) & 0xff) + 0.587f * ((p >> 8) & 0xff) + 0.114f * (p & 0xff));
            pixels[i] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
