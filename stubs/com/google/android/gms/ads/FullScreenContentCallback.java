// Stand-in for Google Mobile Ads: no network, no real ad. Callbacks of a full-screen ad (app open,
// interstitial); showing one reports "showed" and then "dismissed" at once.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
