/*
 * Keeps the settings the backend sends in one private SharedPreferences file. saveSettings copies
 * a JsonObject into it in a single batched edit. The getters read the same keys back, falling back
 * to an empty string, or 5 for tStart, when a key was never written.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.JsonObject

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * The ad ids and timers the launcher stores from the backend's settings, in SPSCommon.PREFNAME
 * under the keys the Java screens read directly.
 */
class SPSMyPreferenceManager @Inject constructor(@ApplicationContext context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE)

    val apppId: String? get() = prefs.getString(APP_ID, "")
    val tStart: Int get() = prefs.getInt(T_START, 5)

    fun nadId(): String? = prefs.getString(NATIVE_ID, "")
    fun fId(): String? = prefs.getString(INTERSTITIAL_ID, "")
    fun getGBannerID(): String? = prefs.getString(BANNER_ID, "")
    fun openId(): String? = prefs.getString(OPEN_ID, "")

    fun saveSettings(settings: JsonObject) {
        val editor = prefs.edit()
        for (key in listOf(APP_ID, NATIVE_ID, BANNER_ID, INTERSTITIAL_ID, OPEN_ID, REWARDED_ID)) {
            // A missing or JSON-null value is stored as an empty string rather than skipped, so it
            // overwrites any value an earlier save left under that key.
            editor.putString(key, settings.get(key)?.takeUnless { it.isJsonNull }?.asString ?: "")
        }
        for (key in listOf(T_ALL, T_START)) {
            // A missing key stores 5, the same default the tStart getter reads with.
            editor.putInt(key, settings.get(key)?.asInt ?: 5)
        }
        // apply makes the new values visible to reads at once and writes them to disk in the
        // background.
        editor.apply()
    }

    companion object {
        const val APP_ID = "apppid"
        const val NATIVE_ID = "NADID"
        const val BANNER_ID = "banner"
        const val INTERSTITIAL_ID = "fid"
        const val OPEN_ID = "openid"
        const val REWARDED_ID = "rid"
        const val T_ALL = "tAll"
        const val T_START = "tStart"
    }
}
