// Stand-in for Google Mobile Ads: no network, no real ad. Show callbacks of the old (19.x style)
// rewarded ad: opened, then the reward, then closed, all at once.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
