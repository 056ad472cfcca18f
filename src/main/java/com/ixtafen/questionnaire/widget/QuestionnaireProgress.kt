/*
 * Draws a horizontal progress bar: a grey rounded track with a blue gradient fill whose width is
 * progress times the view width. Setting progress redraws the view. The clip path and gradient
 * depend on size, so onDraw rebuilds them only when the width or height has changed since the last
 * draw.
 */
package com.ixtafen.questionnaire.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class QuestionnaireProgress: View {

    private var innerRadius = 4 * context.resources.displayMetrics.density
    private var outRadius = 12 * context.resources.displayMetrics.density
    private var lastWidth = 0
    private var lastHeight = 0

    private var wholePath = Path()
    private val paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val rectF = RectF()
    private val bgColor = Color.parseColor("#D6D6D6")
    private val color1 = Color.parseColor("#00AFFF")
    private val color2 = Color.parseColor("#1D6BFF")

    /**
     * Multiplied by the width, so 0.5 fills half the bar; any fill past the track is clipped away.
     */
    var progress = 0f
    set(value) {
        field = value
        invalidate()
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        val w = width
        val h = height
        canvas.save()
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w
            lastHeight = h
            // 圆角裁剪区域
            wholePath.reset()
            // The track is the bottom 2 × outRadius of the view with fully round ends, 24 dp tall
            // at 12 dp; anything drawn above it is clipped.
            wholePath.addRoundRect(
                RectF(0f, h.toFloat() -  outRadius * 2, w.toFloat(), h.toFloat()),
                outRadius,
                outRadius,
                Path.Direction.CW
            )
            // 进度条渐变色
            paint.shader = LinearGradient(
                0f, 0f, w.toFloat(), 0f,
                color1, color2,
                Shader.TileMode.CLAMP
            )
        }

        canvas.clipPath(wholePath)
        canvas.drawColor(bgColor)

        val p = w * progress
        // Starting the fill at -innerRadius pushes its left rounded corners outside the clip, so
        // only the leading edge shows rounded.
        rectF.set(- innerRadius, 0f, p, h.toFloat())
        canvas.drawRoundRect(rectF, innerRadius, innerRadius, paint)
        canvas.restore()
    }

}
