package com.pribelio.vvideomakeervideoeffects;

import android.app.Application;

/**
 * The base @HiltAndroidApp names; no component is generated, so there is nothing to inject.
 */
public abstract class Hilt_MySPSapplication extends Application {
}
