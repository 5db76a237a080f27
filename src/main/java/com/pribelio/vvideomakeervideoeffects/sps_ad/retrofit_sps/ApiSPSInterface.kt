/*
 * Retrofit interface for a single GET app_settings call, passing the package name as a query
 * parameter and returning raw JSON as an RxJava Single.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.retrofit_sps

import com.google.gson.JsonObject
import com.pribelio.vvideomakeervideoeffects.BuildConfig

import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The backend's app settings: ad ids, timers, and the maintenance, update and moved gates.
 */
interface ApiSPSInterface {
    @GET("app_settings")
    fun getSettings(@Query("package") packageName: String): Single<JsonObject>

    companion object {
        // Builds a new Retrofit client on every call with Gson and RxJava2 adapters. Retrofit
        // rejects a base URL that does not end in a slash.
        fun create(baseUrl: String = BuildConfig.MAIN_BASE_URL): ApiSPSInterface = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ApiSPSInterface::class.java)
    }
}
