// Stand-in for Google Mobile Ads: no network, no real ad. A native ad with fixed texts: headline
// "Test ad", body "Ad", call to action "Open".
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
