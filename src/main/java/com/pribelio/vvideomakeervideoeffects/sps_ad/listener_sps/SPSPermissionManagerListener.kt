/*
 * Permission-granted callbacks for a single name or a list, each taking extra strings.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.listener_sps

interface SPSPermissionManagerListener {
    fun onSinglePermissionGranted(permissionName: String?, vararg endPoint: String)
    fun onMultiplePermissionGranted(permissionName: ArrayList<String>?, vararg endPoint: String)
}
