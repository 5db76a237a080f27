package com.pribelio.vvideomakeervideoeffects.Listener_sps;

import android.net.Uri;

/**
 * Callbacks from K4LVideoTrimmerNewSPS to the screen that hosts it. The view does not trim by
 * itself: Save hands the chosen range (milliseconds) and the mute choice to getPosition.
 */
public interface SPSOnTrimVideoListener {

    void onTrimStarted();

    void getResult(final Uri uri);

    void cancelAction();

    void getPosition(int startMs, int endMs, boolean isMute);

    void onBackPressedActivity();

    void onError(final String message);
}
