/*
 * Shows an update prompt. The versionMessage extra becomes the description, shown as HTML from
 * Android N on and as plain text before that. The update button opens this app's store page
 * through the market scheme, and through the web URL if no activity handles that scheme. onCreate
 * then builds a preference manager directly, reads the native ad id from it and has an
 * AdsGlobalClassEveryTimeSPS load a native ad into the bound nadView container. Both ad callbacks
 * ignore the result.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html

import com.pribelio.vvideomakeervideoeffects.R
import com.pribelio.vvideomakeervideoeffects.databinding.SpsActivityAppUpdateBinding
import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseSPSActivity
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager

import javax.inject.Inject

class SPSAppUpdateActivity : BaseSPSActivity() {
    @Inject
    lateinit var myPreferenceManager: SPSMyPreferenceManager
    var admobObjEvery: AdsGlobalClassEveryTimeSPS? = null
    private lateinit var binding: SpsActivityAppUpdateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            bindView(R.layout.sps_activity_app_update)
        setContentView(binding.root)
        val message = intent.getStringExtra("versionMessage")
        // A null or empty extra leaves the update description from the layout unchanged.
        if (!message.isNullOrEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.updateDescription.text =
                    Html.fromHtml(
                        message, Html.FROM_HTML_MODE_LEGACY
                    )
            } else {
                binding.updateDescription.text = message
            }
        }
        // The activity is not finished after the store opens, so pressing back returns to this
        // prompt.
        binding.btnUpdate.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                // The fallback opens the store page on the web, with the same package id as the
                // market link.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
        // Must be set before showAds, which reads the native ad id from it.
        myPreferenceManager = SPSMyPreferenceManager(this)

        admobObjEvery = AdsGlobalClassEveryTimeSPS()
        showAds()

    }

    fun showAds() {
        // The ?. call does nothing if admobObjEvery is null, as when showAds runs before onCreate
        // assigns it.
        admobObjEvery?.apply {
            showAndLoadGoogleNative(
                this@SPSAppUpdateActivity,
                myPreferenceManager.nadId(),
                binding.nadView.container,
                false, 1, binding.nadView.ivOverOneView, object : NativeAdListenerSPS {
                    override fun setNativeSuccess() {
                    }

                    override fun setNativeFailed() {
                    }
                }
            )


        }
    }
}
