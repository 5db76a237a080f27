/*
 * Reports whether the active network is connected, using ConnectivityManager from the injected
 * application context.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps

import android.content.Context
import android.net.ConnectivityManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class ConnectionDetectorSPS @Inject constructor(@ApplicationContext private val context: Context) {
    fun isConnectingToInternet(): Boolean {
        // A missing manager or no active network both give false through the == true check.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
