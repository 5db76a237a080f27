/*
 * Gives one shared completion listener for media scans; its callback ignores the scanned path and
 * URI, so a scan that reports to it triggers nothing.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScannerSPS implements MediaScannerConnection.OnScanCompletedListener {

    public static final MediaScannerSPS INSTANCE;

    private MediaScannerSPS() {
    }

    static {
        INSTANCE = new MediaScannerSPS();
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
