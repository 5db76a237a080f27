/*
 * Shows a notice that something has moved. It reads a URL and an HTML description from the
 * launching intent, renders the description, and opens the URL in an outside viewer when the
 * button is tapped. It then requests a native ad into the layout's ad container. The preference
 * manager supplies the ad unit id, so it must be set before showAds runs.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import com.pribelio.vvideomakeervideoeffects.R
import com.pribelio.vvideomakeervideoeffects.databinding.ActivityWeMovedSpsBinding
import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseSPSActivity
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager
import javax.inject.Inject

class SPSWeMovedActivity : BaseSPSActivity() {

    @Inject
    lateinit var myPreferenceManager: SPSMyPreferenceManager

    private lateinit var binding: ActivityWeMovedSpsBinding
    var admobObjEvery: AdsGlobalClassEveryTimeSPS? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindView(R.layout.activity_we_moved_sps)
        setContentView(binding.root)

        val url = intent.getStringExtra("movedURL")
        val description = intent.getStringExtra("movedDescription")

        // A missing or empty description leaves the layout's default text in place.
        if (!description.isNullOrEmpty()) {
            // Below API 24 the raw string is shown with its markup, because the flag-taking
            // fromHtml overload needs API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.description.text = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.description.text = description
            }
        }

        binding.btnCheck.setOnClickListener {
            // If no app can handle the URI, the exception is logged and the tap does nothing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // This assignment replaces any injected instance, so showAds always reads the ad id from
        // this manager.
        myPreferenceManager = SPSMyPreferenceManager(this)
        admobObjEvery = AdsGlobalClassEveryTimeSPS()

        showAds()
    }

    fun showAds() {
        // The listener callbacks are empty, so a successful or failed ad load changes nothing on
        // this screen.
        admobObjEvery?.showAndLoadGoogleNative(
            this,
            myPreferenceManager.nadId(),
            binding.nadView.container,
            false,
            1,
            binding.nadView.ivOverOneView,
            object : NativeAdListenerSPS {
                override fun setNativeSuccess() {}
                override fun setNativeFailed() {}
            })
    }
}
