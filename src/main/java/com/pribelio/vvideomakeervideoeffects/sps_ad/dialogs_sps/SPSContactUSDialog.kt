/*
 * Two-button dialog that shows a message and forwards the cancel and contact-us clicks to a
 * listener. setListener must be called before either button is pressed, because both click
 * handlers dereference the listener with !! and throw when it is null.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.dialogs_sps

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView

import com.pribelio.vvideomakeervideoeffects.R

internal class SPSContactUSDialog(var mContext: Context, private var messages: String?) : Dialog(mContext) {
    /**
     * Stays null until setListener is called.
     */
    private var onButtonClick: OnButtonClick? = null
    interface OnButtonClick {
        fun onPositiveButtonClick()
        fun onNegativeButtonClick()
    }

    fun setListener(onButtonClick: OnButtonClick?) {
        this.onButtonClick = onButtonClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jjkk_layout_dialog)
        // Below API 24 the message is set as raw text, so any HTML tags in it appear literally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.message).text =
                Html.fromHtml(messages, Html.FROM_HTML_MODE_LEGACY)
        } else {
            findViewById<TextView>(R.id.message).text = messages
        }
        // Neither handler dismisses the dialog, so closing it is left to the listener.
        findViewById<Button>(R.id.cancelButton).setOnClickListener {
            onButtonClick!!.onNegativeButtonClick()
        }
        findViewById<Button>(R.id.contactUsButton).setOnClickListener  {
            onButtonClick!!.onPositiveButtonClick()
        }
    }
}
