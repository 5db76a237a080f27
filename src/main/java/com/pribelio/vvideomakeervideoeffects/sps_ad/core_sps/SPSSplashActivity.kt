/*
 * Runs the launcher screen. It inflates the splash layout and builds the splash view model through
 * a custom ViewModelProvider factory. It then asks the view model for the app settings. When
 * nextScreen emits, a non-null intent is started as given. Otherwise startIntent picks the
 * permission, intro or start screen, and the splash finishes either way. A serverError emission
 * opens a dialog that cannot be cancelled, offering an email or an exit.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pribelio.vvideomakeervideoeffects.Activity_sps.IntroSPSActivity
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSStoragePermissionActivity
import com.pribelio.vvideomakeervideoeffects.R
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils
import com.pribelio.vvideomakeervideoeffects.databinding.ActivitySpsSplashBinding
import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseSPSActivity
import com.pribelio.vvideomakeervideoeffects.sps_ad.dialogs_sps.SPSContactUSDialog
import com.pribelio.vvideomakeervideoeffects.sps_ad.retrofit_sps.ApiSPSInterface
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.ConnectionDetectorSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager
import com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps.SPSSplashVModelV
import com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps.SPSSplashVModelV_Factory

/**
 * The launcher: reads the app's settings from the backend, then opens the gate they call for, or
 * the storage permission screen, the intro (until it has been shown once) or the start screen.
 */
class SPSSplashActivity : BaseSPSActivity() {
    /**
     * Assigned in onCreate before any observer can use it.
     */
    lateinit var binding: ActivitySpsSplashBinding
    lateinit var viewModel: SPSSplashVModelV

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindView(R.layout.activity_sps_splash)
        setContentView(binding.root)

        // Each lambda supplies one dependency. Both API slots call create() with its default base
        // URL.
        val factory = SPSSplashVModelV_Factory.create(
            { applicationContext }, { ApiSPSInterface.create() }, { ApiSPSInterface.create() },
            { ConnectionDetectorSPS(applicationContext) }, { SPSMyPreferenceManager(applicationContext) })
        // The anonymous factory ignores modelClass and returns factory.get(). The unchecked cast
        // holds only because SPSSplashVModelV is the class requested. ViewModelProvider reuses a
        // model already stored for this activity.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.get() as T
        }).get(SPSSplashVModelV::class.java)

        // The observer is tied to the activity's lifecycle. Calling finish after startActivity
        // removes the splash from the back stack.
        viewModel.nextScreen.observe(this) { gate ->
            startActivity(gate ?: startIntent())
            finish()
        }
        viewModel.serverError.observe(this) { message -> showServerError(message) }
        // Settings are requested only after both observers are registered.
        viewModel.getAppSettings()
    }

    private fun startIntent(): Intent {
        // The storage check comes first. For example, granted with the intro not yet shown leads
        // to IntroSPSActivity, and granted with the intro shown leads to StartSPSActivity.
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val next = when {
            permission != PackageManager.PERMISSION_GRANTED -> SPSStoragePermissionActivity::class.java
            !SPSUtils.getInstance().getIsIntroShow(this) -> IntroSPSActivity::class.java
            else -> StartSPSActivity::class.java
        }
        return Intent(this, next)
    }

    private fun showServerError(message: String) {
        // The dialog text is the message emitted by serverError.
        val dialog = SPSContactUSDialog(this, message)
        dialog.setListener(object : SPSContactUSDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                // The mailto: URI has no recipient; the subject is the app name. The dialog stays
                // open after this button.
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)))
            }

            override fun onNegativeButtonClick() {
                // Closing the dialog also closes the splash, leaving the app on this path.
                dialog.dismiss()
                finish()
            }
        })
        // Back and outside taps cannot close it, so one of the two buttons must be used.
        dialog.setCancelable(false)
        dialog.show()
    }
}
