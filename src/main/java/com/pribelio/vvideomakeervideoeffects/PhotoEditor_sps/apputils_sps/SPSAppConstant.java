/*
 * Holds the string key under which a saved image path is passed.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

public class SPSAppConstant {

    public static String SAVE_IMAGE_PATH = "saveImagePath";
}
