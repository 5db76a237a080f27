// Test support, registered for every run in robolectric.properties: Robolectric's
// MediaMetadataRetriever answers only what was registered with addMetadata. For a file path or
// file Uri with nothing registered under a key, this one reads the file as a device would
// (duration, width, height, rotation through ffprobe), so files the app itself makes can be read
// back by the next screen.
package com.pribelio.vvideomakeervideoeffects;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import media.MediaProviderStandIn;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetrieverSPS extends ShadowMediaMetadataRetriever {
    private File file;
    private long[] probed;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        use(path == null ? null : new File(path));
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        super.setDataSource(context, uri);
        boolean isFile = uri != null && (uri.getScheme() == null || uri.getScheme().equals("file"));
        use(isFile && uri.getPath() != null ? new File(uri.getPath()) : null);
    }

    private void use(File f) {
        file = f != null && f.isFile() ? f : null;
        probed = null;
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String registered = super.extractMetadata(keyCode);
        if (registered != null || file == null) {
            return registered;
        }
        if (probed == null) {
            probed = MediaProviderStandIn.probe(file);
            if (probed == null) {
                file = null;
                return null;
            }
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(probed[0]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return probed[1] > 0 ? String.valueOf(probed[1]) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return probed[1] > 0 ? String.valueOf(probed[2]) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return probed[1] > 0 ? String.valueOf(probed[3]) : null;
            default:
                return null;
        }
    }
}
