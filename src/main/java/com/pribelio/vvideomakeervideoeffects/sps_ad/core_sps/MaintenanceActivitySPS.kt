/*
 * Shows a maintenance screen. The maintainceMessage extra is shown as HTML on Android N and later,
 * or as plain text on older versions, and the contact button only closes the activity. After the
 * layout is bound, a preference manager is created directly and gives the native ad id. Then an
 * AdsGlobalClassEveryTimeSPS loads a native ad into the bound nadView container, and the success
 * and failure callbacks ignore the result.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps

import android.os.Build
import android.os.Bundle
import android.text.Html

import com.pribelio.vvideomakeervideoeffects.R
import com.pribelio.vvideomakeervideoeffects.databinding.ActivityMaintenanceSpsBinding
import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseSPSActivity
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager

import javax.inject.Inject

class MaintenanceActivitySPS : BaseSPSActivity() {
    private lateinit var binding: ActivityMaintenanceSpsBinding

    @Inject
    lateinit var myPreferenceManager: SPSMyPreferenceManager

    var admobObjEvery: AdsGlobalClassEveryTimeSPS? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindView(R.layout.activity_maintenance_sps)
        setContentView(binding.root)


        val message = intent.getStringExtra("maintainceMessage")
        // A null or empty extra leaves the description from the layout unchanged.
        if (!message.isNullOrEmpty()) {
            // FROM_HTML_MODE_LEGACY needs API 24. The older branch sets the raw string, so any
            // markup shows as literal text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.description.setText(
                    Html.fromHtml(
                        message, Html.FROM_HTML_MODE_LEGACY
                    )
                )
            } else {
                binding.description.setText(message)
            }
        }
        binding.btnContact.setOnClickListener {
            finish()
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
                this@MaintenanceActivitySPS,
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
