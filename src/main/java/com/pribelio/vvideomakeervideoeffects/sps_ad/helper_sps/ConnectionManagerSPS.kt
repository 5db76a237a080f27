/*
 * Answers whether the device has a connected network by delegating to ConnectionDetectorSPS.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.helper_sps

import android.content.Context

import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.ConnectionDetectorSPS

class ConnectionManagerSPS(context: Context) {
    private val detector = ConnectionDetectorSPS(context)

    fun isConnected(): Boolean = detector.isConnectingToInternet()
}
