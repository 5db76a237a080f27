/*
 * Holds the preferences file name and forwards setUpAdDialog, which binds the shared ad-loading
 * dialog to an activity.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps

import android.app.Activity

import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS

object SPSCommon {
    const val PREFNAME = "sps_ad_prefs"

    @JvmStatic
    fun setUpAdDialog(activity: Activity) {
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(activity)
    }
}
