/*
 * View helpers that hide a view together with its layout space, or show it only when a condition
 * holds.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps

import android.view.View

fun View.beGone() {
    visibility = View.GONE
}

fun View.beVisibleIf(beVisible: Boolean) {
    visibility = if (beVisible) View.VISIBLE else View.GONE
}
