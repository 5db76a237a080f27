// Stand-in for Google Mobile Ads: no network, no real ad. Load callbacks of the old (19.x style)
// rewarded ad, delivered on the main thread.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
    }
}
