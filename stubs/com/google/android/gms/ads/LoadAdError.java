// Stand-in for Google Mobile Ads: no network, no real ad. The error a failed load reports; the
// stand-ins report code 3 with "No fill." when the ad unit id is null or empty.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
