/*
 * Holds two string constants naming a video path and a video URI.
 */
package com.pribelio.vvideomakeervideoeffects.Utills_sps;

public class SPSConstantFlag {
    public static final String URI_VIDEO_KEY = "UriVideoPath";
    public static final String VIDEO_KEY = "VideoPath";
}
