package com.pribelio.vvideomakeervideoeffects;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pribelio.vvideomakeervideoeffects";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String MAIN_BASE_URL = "http://api.example/";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
