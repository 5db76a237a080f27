/*
 * Fetches the app's settings on an IO-scheduler thread, then route stores them and picks the
 * screen to open. Results reach observers through two LiveData fields instead of return values,
 * which is why both are set with postValue. getAppSettings starts the flow. route is public and
 * does the saving and choosing for any settings object it is given.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.pribelio.vvideomakeervideoeffects.BuildConfig
import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseDisposablesViewModelSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.MaintenanceActivitySPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.SPSAppUpdateActivity
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.SPSWeMovedActivity
import com.pribelio.vvideomakeervideoeffects.sps_ad.retrofit_sps.ApiSPSInterface
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.ConnectionDetectorSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager

import io.reactivex.schedulers.Schedulers

/**
 * Asks the backend for the app's settings (the second service when the first fails), stores them,
 * and posts the gate screen they call for, or null for the normal start.
 */
class SPSSplashVModelV(
    private val context: Context,
    private val mAPIService: ApiSPSInterface,
    private val mAPIServiceSplashSecond: ApiSPSInterface,
    private val connectionDetector: ConnectionDetectorSPS,
    private val myPreferenceManager: SPSMyPreferenceManager
) : BaseDisposablesViewModelSPS() {
    /**
     * A null value here is a real answer, meaning no gate screen applies, not a missing one.
     */
    val nextScreen = MutableLiveData<Intent?>()
    val serverError = MutableLiveData<String>()

    fun getAppSettings() {
        // Without a connection no request is made, only serverError is posted, and nextScreen
        // keeps its old value.
        if (!connectionDetector.isConnectingToInternet()) {
            serverError.postValue(NO_INTERNET)
            return
        }
        // If the first service's request fails, the second service's result is subscribed to
        // instead. Only when both fail does serverError get SERVER_ERROR. route runs on the
        // background thread and saves preferences there.
        myCompositeDisposable.add(
            mAPIService.getSettings(context.packageName)
                .onErrorResumeNext(mAPIServiceSplashSecond.getSettings(context.packageName))
                .subscribeOn(Schedulers.io())
                .subscribe({ nextScreen.postValue(route(it)) }, { serverError.postValue(SERVER_ERROR) })
        )
    }

    /**
     * Settings are saved before any check, so the ad ids are stored whichever screen follows. The
     * checks run in order and the first match wins: with maintenance true and a version above
     * VERSION_CODE, only the maintenance screen is returned.
     */
    fun route(settings: JsonObject): Intent? {
        myPreferenceManager.saveSettings(settings)
        return when {
            settings.get("maintenance")?.asBoolean == true ->
                Intent(context, MaintenanceActivitySPS::class.java)
                    .putExtra("maintainceMessage", settings.text("maintainceMessage"))
            (settings.get("version")?.asInt ?: 0) > BuildConfig.VERSION_CODE ->
                Intent(context, SPSAppUpdateActivity::class.java)
                    .putExtra("versionMessage", settings.text("versionMessage"))
            // A movedURL that is missing, JSON null or empty counts as not moved.
            !settings.text("movedURL").isNullOrEmpty() ->
                Intent(context, SPSWeMovedActivity::class.java)
                    .putExtra("movedURL", settings.text("movedURL"))
                    .putExtra("movedDescription", settings.text("movedDescription"))
            else -> null
        }
    }

    /**
     * Gives null for a missing key or a JSON null, so asString is never called on a JsonNull,
     * which Gson would reject with an exception.
     */
    private fun JsonObject.text(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    companion object {
        const val NO_INTERNET = "No internet connection. Please connect and try again."
        const val SERVER_ERROR = "The server could not be reached. Please try again later."
    }
}
