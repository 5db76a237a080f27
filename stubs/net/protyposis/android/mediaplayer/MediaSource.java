// Stand-in for MediaPlayer-Extended: a media source is only the Uri that the host's VideoView
// plays.
package net.protyposis.android.mediaplayer;

import android.net.Uri;

public abstract class MediaSource {
    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }

    Uri getUri() {
        return uri;
    }
}
