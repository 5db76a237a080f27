package com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps

import android.os.Bundle

import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseSPSActivity
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager_Factory

/**
 * The base @AndroidEntryPoint names: sets StartSPSActivity's injected fields before its onCreate
 * runs, through the same factory Hilt would use.
 */
abstract class Hilt_StartSPSActivity : BaseSPSActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
    }

    protected open fun inject() {
        val instance = this as StartSPSActivity
        instance.myPreferenceManager = SPSMyPreferenceManager_Factory.newInstance(applicationContext)
        instance.impHelper = ImpSPSHelper(applicationContext)
    }
}
