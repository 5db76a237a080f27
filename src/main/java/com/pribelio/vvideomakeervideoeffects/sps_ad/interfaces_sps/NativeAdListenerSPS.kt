/*
 * Callback pair reporting whether a native ad loaded or failed.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps

interface NativeAdListenerSPS {
    fun setNativeSuccess()
    fun setNativeFailed()
}
