/*
 * Dialog that shows the loading layout and, when a message is given, renders it as HTML into
 * tvMessage; with a null message, the layout's own text stays.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.dialogs_sps

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html

import androidx.appcompat.widget.AppCompatTextView

import com.pribelio.vvideomakeervideoeffects.R

class AdShowingDialoSPS(var mContext: Context, private var message: String?) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_loading_dialog_sps)
        if (message != null) {
            // API 24 and later take the flags overload, while older releases use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<AppCompatTextView>(R.id.tvMessage).text =
                    Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                findViewById<AppCompatTextView>(R.id.tvMessage).text = Html.fromHtml(message)
            }
        }
    }
}
