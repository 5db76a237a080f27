/*
 * Sets up process-wide state when the Hilt application starts. It stores a private
 * SharedPreferences named after the package in a companion field, gives SPSUtils the external
 * files directory, builds an AppOpenManagerSPS from the application, and adds a Logger adapter.
 */
package com.pribelio.vvideomakeervideoeffects

import android.content.Context
import android.content.SharedPreferences

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MySPSapplication : Hilt_MySPSapplication() {
    companion object {
        /**
         * Only usable after onCreate has run; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sharedPreferences: SharedPreferences
        private lateinit var appOpenManager: AppOpenManagerSPS
    }

    override fun onCreate() {
        super.onCreate()
        sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // Set before SPSFileUtils first loads, since its folders are fixed from cDir then.
        SPSUtils.getInstance().cDir = getExternalFilesDir(null)
        appOpenManager = AppOpenManagerSPS(this)

        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Returning false for every priority and tag means this adapter prints nothing.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

    }
}
