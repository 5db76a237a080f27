/*
 * Builds the asset paths of the sticker categories and decodes asset images. Every category method
 * returns a new list of two paths made by the same pattern, and loadBitmapFromAssets turns one
 * such path into a bitmap.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Asset paths of the sticker categories (assets/sticker/<category>/), and loading of asset images.
 */
public class SPSAssetUtils {

    /**
     * Builds count paths numbered from 1, following "sticker/<folder>/<folder>_<i>.png". For
     * example, stickers("cat", 2) gives sticker/cat/cat_1.png and sticker/cat/cat_2.png. A count
     * of 0 gives an empty list.
     */
    private static List<String> stickers(String folder, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add("sticker/" + folder + "/" + folder + "_" + i + ".png");
        }
        return list;
    }

    public static List<String> lstCatFaces() {
        return stickers("cat", 2);
    }

    /**
     * The folder string, not the method name, decides the paths. This one reads the "cheek"
     * folder.
     */
    public static List<String> lstCkeeks() {
        return stickers("cheek", 2);
    }

    public static List<String> lstDiadems() {
        return stickers("diadem", 2);
    }

    public static List<String> lstEmoji() {
        return stickers("emoji", 2);
    }

    public static List<String> lstEyes() {
        return stickers("eye", 2);
    }

    public static List<String> lstGiddy() {
        return stickers("giddy", 2);
    }

    public static List<String> lstGlasses() {
        return stickers("glasses", 2);
    }

    /**
     * Reads the "heart" folder.
     */
    public static List<String> lstHeard() {
        return stickers("heart", 2);
    }

    public static List<String> lstMuscle() {
        return stickers("muscle", 2);
    }

    public static List<String> lstOthers() {
        return stickers("other", 2);
    }

    public static List<String> lstTatoos() {
        return stickers("tattoo", 2);
    }

    public static List<String> lstTexts() {
        return stickers("text", 2);
    }

    public static List<String> lstTies() {
        return stickers("tie", 2);
    }

    /**
     * The decoded asset, or null when it is missing or not an image.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        // The try-with-resources block closes the stream on success and on failure.
        // BitmapFactory.decodeStream returns null for data it cannot decode.
        try (InputStream stream = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // open throws IOException when no asset has this path. The trace is printed and null
            // is returned, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
