// Stand-in for Google Mobile Ads: no network, no real ad. The reward a rewarded ad reports; the
// callers only receive it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
