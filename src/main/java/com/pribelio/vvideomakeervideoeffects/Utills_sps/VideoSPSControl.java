package com.pribelio.vvideomakeervideoeffects.Utills_sps;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

public class VideoSPSControl {

    private static final String TAG = "VideoSPSControl";

    /**
     * Length of the video in milliseconds. The callers pass Uri.parse of a plain path (no scheme),
     * which is read as a file path like a "file" Uri; other schemes go through the content
     * resolver. Returns 0 when the length cannot be read, and logs why.
     */
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equals("file")) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e(TAG, "getDuration: cannot read the length of " + uri, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
