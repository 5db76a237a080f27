/*
 * Ad outcome callbacks; setSuccess and setFailed default to doing nothing.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps

interface SPSadmobCloseEvent {
    fun setAdmobCloseEvent()
    fun setSuccess() {}
    fun setFailed() {}
}
