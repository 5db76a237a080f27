// Stand-in for Google Mobile Ads: no network, no real ad. Load callbacks of a banner or native ad,
// delivered on the main thread.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
