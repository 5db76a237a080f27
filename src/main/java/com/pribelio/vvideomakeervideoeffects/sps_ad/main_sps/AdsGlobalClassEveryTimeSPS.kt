/*
 * Loads Google Mobile Ads formats into containers supplied by the caller and reports results
 * through callbacks. For a native ad, it picks one of four layouts, fills and registers the
 * headline, body and call-to-action, replaces the container's content and hides the overlay. For
 * an interstitial, it shows the shared loading dialog while loading, then shows the ad. For a
 * banner, it builds an AdView and adds it only once loaded. The companion's loadingDialog is
 * shared state, rebound to the front activity by setAdShowDialog.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdView
import com.pribelio.vvideomakeervideoeffects.R
import com.pribelio.vvideomakeervideoeffects.sps_ad.dialogs_sps.AdShowingDialoSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent

/**
 * Shows banner, native and interstitial ads. Every interstitial outcome ends in exactly one
 * setAdmobCloseEvent(), because the screens navigate only from it.
 */
class AdsGlobalClassEveryTimeSPS {

    fun showAndLoadGoogleNative(
        activity: Activity, nativeId: String?, container: FrameLayout, large: Boolean, type: Int,
        overlay: ImageView, listener: NativeAdListenerSPS
    ) {
        // A null or empty id reports failure without a request; the container is left as it was.
        if (nativeId.isNullOrEmpty()) {
            listener.setNativeFailed()
            return
        }
        AdLoader.Builder(activity, nativeId).forNativeAd { nativeAd ->
            val layout = when {
                // Layout choice: type 1 and large gives the unified layout, type 1 alone gives
                // native_single_start_sps, and large alone gives the vd layout. Any other case
                // gives native_g_dialog_sps; for example, type 2 with large false uses
                // native_g_dialog_sps.
                type == 1 && large -> R.layout.sps_native_single_gad_unified
                type == 1 -> R.layout.native_single_start_sps
                large -> R.layout.sps_native_single_gad_vd
                else -> R.layout.native_g_dialog_sps
            }
            // The container supplies layout parameters, but the view is not attached yet. Each
            // chosen layout's root must be a NativeAdView or this cast throws.
            val adView = LayoutInflater.from(activity).inflate(layout, container, false) as NativeAdView
            val headline = adView.findViewById<TextView>(R.id.ad_headline)
            val body = adView.findViewById<TextView>(R.id.ad_body)
            val callToAction = adView.findViewById<Button>(R.id.ad_call_to_action)
            headline.text = nativeAd.headline
            body.text = nativeAd.body
            callToAction.text = nativeAd.callToAction
            // Registering the asset views before setNativeAd lets the SDK associate clicks and
            // impressions with them.
            adView.setHeadlineView(headline)
            adView.setBodyView(body)
            adView.setCallToActionView(callToAction)
            adView.setNativeAd(nativeAd)
            // Clearing first means a repeated load replaces the old ad instead of stacking it.
            container.removeAllViews()
            container.addView(adView)
            // The overlay is hidden only on success, so after a failure it stays visible.
            overlay.visibility = View.GONE
            listener.setNativeSuccess()
        }.withAdListener(object : AdListener() {
            // Failure only notifies; the container and overlay are untouched.
            override fun onAdFailedToLoad(error: LoadAdError) {
                listener.setNativeFailed()
            }
        }).build().loadAd(AdRequest.Builder().build())
    }

    fun showIntrestrialAds(activity: Activity, closeEvent: SPSadmobCloseEvent, interstitialId: String?) {
        // A missing id closes at once without calling setFailed.
        if (interstitialId.isNullOrEmpty()) {
            closeEvent.setAdmobCloseEvent()
            return
        }
        // The dialog shows only if it was built for this same activity and the activity is not
        // finishing. Otherwise loading continues without it.
        loadingDialog?.takeIf { it.mContext === activity && !activity.isFinishing }?.show()
        InterstitialAd.load(activity, interstitialId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // The dialog is dismissed and setSuccess is called before the ad appears.
                    loadingDialog?.dismiss()
                    closeEvent.setSuccess()
                    // The callback is set before show() so that dismissal and show failure both
                    // reach the close event.
                    interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            closeEvent.setAdmobCloseEvent()
                        }

                        override fun onAdFailedToShowFullScreenContent(error: com.google.android.gms.ads.AdError) {
                            closeEvent.setAdmobCloseEvent()
                        }
                    })
                    interstitialAd.show(activity)
                }

                // Order on failure: dismiss the dialog, setFailed, then setAdmobCloseEvent.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    loadingDialog?.dismiss()
                    closeEvent.setFailed()
                    closeEvent.setAdmobCloseEvent()
                }
            })
    }

    fun showBannerAd(
        activity: Activity, closeEvent: SPSadmobCloseEvent, bannerId: String?, adViewLayout: LinearLayout,
        overlay: ImageView
    ) {
        // The banner path never calls setAdmobCloseEvent; a missing id reports only setFailed.
        if (bannerId.isNullOrEmpty()) {
            closeEvent.setFailed()
            return
        }
        // A new AdView each call; it joins the layout only after it loads, so a failed load leaves
        // the layout unchanged.
        val adView = AdView(activity)
        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(bannerId)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Replaces any previous banner in the layout.
                adViewLayout.removeAllViews()
                adViewLayout.addView(adView)
                overlay.visibility = View.GONE
                closeEvent.setSuccess()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                closeEvent.setFailed()
            }
        })
        adView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * One dialog for the whole process, held statically.
         */
        private var loadingDialog: AdShowingDialoSPS? = null

        /**
         * Binds the "ad is loading" dialog to the screen that is now in front.
         */
        @JvmStatic
        fun setAdShowDialog(activity: Activity) {
            // Compared by identity: calling again with the same activity keeps the existing
            // dialog, and a different activity gets a new one.
            if (loadingDialog?.mContext !== activity) {
                loadingDialog = AdShowingDialoSPS(activity, null).apply { setCancelable(false) }
            }
        }
    }
}
