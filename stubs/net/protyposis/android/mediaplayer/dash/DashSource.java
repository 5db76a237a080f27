// Stand-in for MediaPlayer-Extended: a DASH manifest (.mpd) source. There is no DASH player here:
// its Uri goes to the host's VideoView like any other, which plays it if it can.
package net.protyposis.android.mediaplayer.dash;

import android.content.Context;
import android.net.Uri;

import net.protyposis.android.mediaplayer.MediaSource;

public class DashSource extends MediaSource {

    public DashSource(Context context, Uri uri, AdaptationLogic adaptationLogic) {
        super(uri);
    }
}
