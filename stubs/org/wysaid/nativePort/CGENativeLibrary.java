// Stand-in for wysaid gpuimage-plus (a GL renderer, not rebuilt): no native library. Filtering a
// bitmap returns a copy of it with the pixels as they are; no filter ever asks for a texture, so
// the image-loading callback is never used.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    private CGENativeLibrary() {
    }

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
    }

    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        if (bmp == null) {
            return null;
        }
        return bmp.copy(bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888, true);
    }
}
