/*
 * Draws a light gray full track, a colored arc clockwise from the top for progress, and centered
 * text. Each setter calls invalidate so the next onDraw uses the new value.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The countdown ring: an arc for progress out of maxValue, with the remaining seconds in the middle.
 */
class CircleProgressBarSPS @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    /**
     * The default maximum is 100. maxValue reads it truncated to an Int.
     */
    private var max = 100f
    var maxValue: Int
        get() = max.toInt()
        set(value) = setMaxValue(value.toFloat())
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }
    var text = ""
        private set

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 6f; color = Color.LTGRAY
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 6f; color = Color.rgb(255, 64, 129)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK; textAlign = Paint.Align.CENTER; textSize = 28f
    }
    private val oval = RectF()

    fun setMaxValue(value: Float) {
        max = value
        invalidate()
    }

    fun setText(text: String) {
        this.text = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by 6 px, the stroke width, so the stroke stays inside the view's bounds.
        oval.set(6f, 6f, width - 6f, height - 6f)
        canvas.drawOval(oval, trackPaint)
        // Example: progress 25 with max 100 sweeps 90°, starting at -90°, the top. A max of 0 or
        // less draws no arc instead of dividing by zero.
        val sweep = if (max > 0) 360f * progress / max else 0f
        canvas.drawArc(oval, -90f, sweep, false, arcPaint)
        // The ascent is negative, so subtracting half of descent plus ascent moves the baseline
        // down and centers the text vertically.
        canvas.drawText(text, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
