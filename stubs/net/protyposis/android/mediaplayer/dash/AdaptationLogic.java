// Stand-in for MediaPlayer-Extended: the DASH adaptation logic type (no DASH here).
package net.protyposis.android.mediaplayer.dash;

public interface AdaptationLogic {
}
