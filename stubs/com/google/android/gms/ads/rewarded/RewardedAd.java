// Stand-in for Google Mobile Ads: no network, no real ad. The old (19.x style) rewarded ad: loadAd
// posts its result to the main thread (loaded when the ad unit id is non-empty, else
// LoadAdError(3, "No fill.")); show of a loaded ad reports opened, the reward and closed at once,
// and uses the ad up.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                loaded = true;
                loadCallback.onRewardedAdLoaded();
            } else {
                loadCallback.onRewardedAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback adCallback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        adCallback.onRewardedAdOpened();
        adCallback.onUserEarnedReward(new RewardItem() {
        });
        adCallback.onRewardedAdClosed();
    }
}
