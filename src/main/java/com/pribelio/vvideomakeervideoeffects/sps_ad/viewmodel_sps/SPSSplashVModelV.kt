package com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps

import android.content.Context

import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseDisposablesViewModelSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.retrofit_sps.ApiSPSInterface
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.ConnectionDetectorSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager

class SPSSplashVModelV(
    private val context: Context,
    private val mAPIService: ApiSPSInterface,
    private val mAPIServiceSplashSecond: ApiSPSInterface,
    private val cd: ConnectionDetectorSPS,
    private val prefenrencMyPreferenceManager: SPSMyPreferenceManager
) : BaseDisposablesViewModelSPS()
