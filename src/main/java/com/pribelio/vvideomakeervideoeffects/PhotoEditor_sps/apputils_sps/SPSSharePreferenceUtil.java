/*
 * Stores one boolean per how-to dialog in a private SharedPreferences file, with each getter and
 * setter pair reading and writing one key through the shared get and set helpers. A key that was
 * never written reads as true, so a dialog counts as first-time until its setter stores false.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-time flags of the editor's how-to dialogs. Each is true until its dialog's Done is pressed.
 */
public class SPSSharePreferenceUtil {

    /**
     * Renaming this file name would make every flag read as true again, so every how-to dialog
     * would show once more.
     */
    private static final String PREF_NAME = "sps_photo_editor";
    /**
     * Each key string is what is stored on the device. Changing one resets only that flag.
     */
    private static final String FIRST_WAIST = "first_adjust_waist";
    private static final String FIRST_BOOB = "first_adjust_boob";
    private static final String FIRST_FACE = "first_adjust_face";
    private static final String FIRST_HIP = "first_adjust_hip";
    private static final String FIRST_DRAW_SPLASH = "first_draw_splash";
    private static final String FIRST_DRAW_BLUR = "first_draw_blur";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String key) {
        // The default of true means a missing key counts as "not seen yet".
        return prefs(context).getBoolean(key, true);
    }

    private static void set(Context context, String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The waist dialog's flag. The other pairs below follow the same pattern with their own keys.
     */
    public static boolean isFirstAdjustWaist(Context context) {
        return get(context, FIRST_WAIST);
    }

    public static void setFirstAdjustWaist(Context context, boolean value) {
        set(context, FIRST_WAIST, value);
    }

    public static boolean isFirstAdjustBoob(Context context) {
        return get(context, FIRST_BOOB);
    }

    public static void setFirstAdjustBoob(Context context, boolean value) {
        set(context, FIRST_BOOB, value);
    }

    public static boolean isFirstAdjustFace(Context context) {
        return get(context, FIRST_FACE);
    }

    public static void setFirstAdjustFace(Context context, boolean value) {
        set(context, FIRST_FACE, value);
    }

    public static boolean isFirstAdjustHip(Context context) {
        return get(context, FIRST_HIP);
    }

    public static void setFirstAdjustHip(Context context, boolean value) {
        set(context, FIRST_HIP, value);
    }

    public static boolean isFirstDrawSplash(Context context) {
        return get(context, FIRST_DRAW_SPLASH);
    }

    public static void setFirstDrawSplash(Context context, boolean value) {
        set(context, FIRST_DRAW_SPLASH, value);
    }

    public static boolean isFirstDrawBlur(Context context) {
        return get(context, FIRST_DRAW_BLUR);
    }

    public static void setFirstDrawBlur(Context context, boolean value) {
        set(context, FIRST_DRAW_BLUR, value);
    }
}
