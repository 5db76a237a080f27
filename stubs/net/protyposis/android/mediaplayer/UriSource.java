// Stand-in for MediaPlayer-Extended: a plain media file or stream, played by the host's VideoView.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource extends MediaSource {

    public UriSource(Context context, Uri uri) {
        super(uri);
    }
}
