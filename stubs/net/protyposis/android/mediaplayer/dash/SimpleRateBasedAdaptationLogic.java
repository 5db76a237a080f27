// Stand-in for MediaPlayer-Extended: the DASH adaptation logic the callers choose (no DASH here).
package net.protyposis.android.mediaplayer.dash;

public class SimpleRateBasedAdaptationLogic implements AdaptationLogic {
}
