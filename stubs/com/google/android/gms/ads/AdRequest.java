// Stand-in for Google Mobile Ads: no network, no real ad. An ad request carries nothing; whether a
// load succeeds depends only on the ad unit id (non-empty: loaded; null or empty: "No fill.").
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
