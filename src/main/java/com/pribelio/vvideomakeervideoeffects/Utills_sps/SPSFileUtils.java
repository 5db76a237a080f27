/*
 * Defines fixed File locations: working folders under SPSUtils.getInstance().cDir and output
 * folders under the public DCIM directory. These are path objects only; nothing here creates them
 * on disk.
 */
package com.pribelio.vvideomakeervideoeffects.Utills_sps;

import android.os.Environment;

import java.io.File;

public class SPSFileUtils {
    /**
     * cDir is read once, when this class is first loaded, so a later change to cDir does not move
     * any of these final paths.
     */
    public static final File TEMP_CROP_DIRECTORY = new File(SPSUtils.getInstance().cDir, "cropped_images");
    public static final File TEMP_CROP_DIRECTORY2 = new File(SPSUtils.getInstance().cDir, "collage_cropped_images");
    public static final File TEMP_DIRECTORY_OVERLAY = new File(SPSUtils.getInstance().cDir, "overlay");
    public static final File TEMP_DIRECTORY_OVERLAY_NONE = new File(SPSUtils.getInstance().cDir, "overlayNone");
    public static final File TEMP_DIRECTORY_AUDIO = new File(SPSUtils.getInstance().cDir, "temp_audio");
    public static final File TEMP_IMAGE_DIRECTORY = new File(SPSUtils.getInstance().cDir, "effect_image");
    public static final File TEMP_TEXT_DIRECTORY = new File(SPSUtils.getInstance().cDir, "temp_text");
    public static final File TEMP_SELECTED_IMAGE_DIRECTORY = new File(SPSUtils.getInstance().cDir, "selected_images");
    public static final File TEMP_VIDEO_DIRECTORY = new File(SPSUtils.getInstance().cDir, "temp_video");
    public static final File DIRECTORY_AUDIO = new File(SPSUtils.getInstance().cDir, "audio");
    /**
     * Not final, so it can be reassigned; the Videos and Images folders below are built from its
     * value at class load and keep the old parent if it changes.
     */
    public static File OUTPUT_DIRECTORY = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MagicVideoEditor");
    public static File OUTPUT_DIRECTORY1 = new File(OUTPUT_DIRECTORY, "Videos");
    public static File OUTPUT_DIRECTORY2 = new File(OUTPUT_DIRECTORY, "Images");
}
