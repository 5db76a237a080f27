/*
 * Shared base for the activities. onCreate relaxes StrictMode, forces the light theme and builds
 * the preference, permission and connection helpers, so subclasses must call super.onCreate before
 * using them. bindView inflates a data-binding layout with no parent, and the caller passes its
 * root to setContentView. The permission callbacks are empty defaults that subclasses may
 * override.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps

import android.os.Bundle
import android.os.StrictMode

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.pribelio.vvideomakeervideoeffects.sps_ad.helper_sps.ConnectionManagerSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.helper_sps.PreferenceManagerSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.helper_sps.SPSPermissionManager
import com.pribelio.vvideomakeervideoeffects.sps_ad.listener_sps.SPSPermissionManagerListener

abstract class BaseSPSActivity : AppCompatActivity(), SPSPermissionManagerListener {

    lateinit var permissionManager: SPSPermissionManager
    var permissions = ArrayList<String>()

    lateinit var preferenceManager: PreferenceManagerSPS
    lateinit var connectionManager: ConnectionManagerSPS
    /**
     * -1 means no country or server has been chosen yet.
     */
    var countryPosition = -1
    var serverPosition = -1


    fun <T : ViewDataBinding> bindView(layout: Int): T {
        return DataBindingUtil.inflate(layoutInflater, layout, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty VmPolicy builder enables no checks, which replaces any stricter VM policy set
        // earlier.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // permitAll lets these activities do disk and network work on the main thread without
        // StrictMode penalties.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        preferenceManager = PreferenceManagerSPS(this)
        permissionManager = SPSPermissionManager()
        connectionManager = ConnectionManagerSPS(this)

    }

    override fun onSinglePermissionGranted(permissionName: String?, vararg endPoint: String) {

    }

    override fun onMultiplePermissionGranted(
        permissionName: ArrayList<String>?,
        vararg endPoint: String
    ) {

    }

    companion object {
        /**
         * Because it lives in the companion object, one flag is shared by all subclasses for the
         * life of the process.
         */
        var isVPNStarted = false
    }
}
