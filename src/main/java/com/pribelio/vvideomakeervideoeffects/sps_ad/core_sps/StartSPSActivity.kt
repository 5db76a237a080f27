/*
 * Runs a start screen that loads a native ad into the layout's ad container and, once that ad
 * loads, counts down on a progress view before recording addCountt. onCreate binds the layout,
 * creates the ad object and calls showAds. showAds requests the native ad and wires the start
 * button. The native success callback starts the countdown, and the interstitial's close callback
 * opens the dashboard. mCountDownTimer is shared between startTimer and stopProgress, and onStop
 * and onDestroy cancel it.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import com.orhanobut.logger.Logger
import com.pribelio.vvideomakeervideoeffects.R
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSDashboardActivity
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils
import com.pribelio.vvideomakeervideoeffects.databinding.ActivitySpsStartBinding
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.beGone
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.beVisibleIf
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class StartSPSActivity : Hilt_StartSPSActivity() {

    /**
     * Created in onCreate; every call goes through ?. so nothing is shown while it is null.
     */
    var admobObjEvery: AdsGlobalClassEveryTimeSPS? = null
    private val mContext: Context = this
    lateinit var binding: ActivitySpsStartBinding

    @Inject
    lateinit var myPreferenceManager: SPSMyPreferenceManager


    @Inject
    lateinit var impHelper: ImpSPSHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: the injected preference manager is read by showAds right after.
        super.onCreate(savedInstanceState)
        binding = bindView(R.layout.activity_sps_start)
        setContentView(binding.root)
        admobObjEvery = AdsGlobalClassEveryTimeSPS()
        showAds()
    }

    fun showAds() {
        // Only the success callback does anything, so when the native ad fails no countdown
        // starts.
        admobObjEvery?.showAndLoadGoogleNative(
            this,
            myPreferenceManager.nadId(),
            binding.nadView.container,
            false,
            1,
            binding.nadView.ivOverOneView,
            object : NativeAdListenerSPS {
                override fun setNativeSuccess() {
                    startTimer()
                }

                override fun setNativeFailed() {
                }
            })
        binding.btnStart.setOnClickListener {
            SPSUtils.getInstance().animationPopUp(it)
            // Leaving for the dashboard happens only in the close callback, and finish removes
            // this screen so back does not return to it; the fId comes from a fresh
            // SPSMyPreferenceManager rather than the injected one.
            admobObjEvery?.showIntrestrialAds(this, object : SPSadmobCloseEvent {
                override fun setAdmobCloseEvent() {
                    val intent = Intent(this@StartSPSActivity, SPSDashboardActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }, SPSMyPreferenceManager(this@StartSPSActivity).fId())

        }
    }

    /**
     * Stays null until a native ad succeeds and startTimer runs, which is why stopProgress checks
     * it.
     */
    var mCountDownTimer: CountDownTimer? = null


    fun startTimer() {
        // The same condition gates the timer below, so the view is shown exactly when a countdown
        // will run.
        binding.nadView.customProgress4.beVisibleIf(
            !myPreferenceManager.apppId
                .isNullOrEmpty() && !myPreferenceManager.nadId().isNullOrEmpty()
        )


        if (!myPreferenceManager.apppId
                .isNullOrEmpty() && !myPreferenceManager.nadId().isNullOrEmpty()
        ) {
            GlobalScope.launch {
                runOnUiThread {
                    // With tStart 5 the view's max is 5 and the timer runs 5000 ms, ticking each
                    // second from 5 down.
                    val tStart = myPreferenceManager.tStart
                    binding.nadView.customProgress4.maxValue = tStart
                    binding.nadView.customProgress4.progress = 0f
                    mCountDownTimer =
                        object : CountDownTimer(tStart * 1000L, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // Integer division floors the value, so 4999 ms left shows 4; the
                                // Math.round below does not change a whole number.
                                val progress = (millisUntilFinished / 1000)
                                binding.nadView.customProgress4.progress = progress.toFloat()
                                binding.nadView.customProgress4.setText(Math.round(progress.toDouble()).toString())
                            }

                            override fun onFinish() {
                                binding.nadView.customProgress4.maxValue = tStart
                                binding.nadView.customProgress4.beGone()
                                // Reached only when the countdown runs out; a cancelled timer
                                // never calls onFinish.
                                impHelper.addCountt(packageName, 2)
                            }
                        }
                    mCountDownTimer!!.start()
                }
            }
        }
    }

    /**
     * Cancelling keeps onTick and onFinish from firing later, so a countdown cut short records no
     * addCountt.
     */
    fun stopProgress() {
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer!!.cancel()
                binding.nadView.customProgress4.beGone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        stopProgress()
        super.onStop()
        Logger.e("☺--onStop--")
    }

    override fun onDestroy() {
        stopProgress()
        super.onDestroy()
        Logger.e("☺--onDestroy--")
    }

    override fun onResume() {
        // The countdown is not restarted here, so coming back to the screen leaves it stopped and
        // hidden.
        super.onResume()
        SPSCommon.setUpAdDialog(this@StartSPSActivity)
    }



}
