/*
 * Opens the private SharedPreferences file named by SPSCommon.PREFNAME once, at construction.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.helper_sps

import android.content.Context
import android.content.SharedPreferences

import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon

class PreferenceManagerSPS(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE)
}
