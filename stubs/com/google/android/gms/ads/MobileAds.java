// Stand-in for Google Mobile Ads: no network, no real ad. There is no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
