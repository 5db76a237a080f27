package com.pribelio.vvideomakeervideoeffects.sps_ad.retrofit_sps

import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface ApiSPSInterface {
    @GET("app_settings")
    fun getSettings(@Query("package") packageName: String): Single<JsonObject>
}
