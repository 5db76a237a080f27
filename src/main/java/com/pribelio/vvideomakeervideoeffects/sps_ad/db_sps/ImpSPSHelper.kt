package com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * Records one impression row (time, format: 1 banner, 2 native) when a countdown ring finishes.
 */
class ImpSPSHelper @Inject constructor(@ApplicationContext private val context: Context) {
    fun addCountt(packageName: String, format: Int) {
        SPSAdDatabase.getInstance(context).impDao()
            .winsertInstaApsFull(WInstaApsFullModelSPS(time = System.currentTimeMillis(), format = format.toLong()))
    }
}
