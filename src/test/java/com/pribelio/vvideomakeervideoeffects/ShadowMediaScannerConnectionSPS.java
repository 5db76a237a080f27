package com.pribelio.vvideomakeervideoeffects;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host, as a device: Robolectric's media scanner never calls back; this one adds each file to the
 * media provider stand-in (DeviceSPS.register) and answers with its Uri. Registered in robolectric.properties.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnectionSPS {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            Uri uri;
            try {
                uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            } catch (IllegalArgumentException robolectricsOwnProvider) {
                uri = null; // a test without the stand-in gets Robolectric's fake provider, which refuses _data
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
