/*
 * Fits its text into at most three lines by shrinking the text size from 13 dp, re-measuring
 * itself after each one-pixel step until the line count is within the current limit. The fitted
 * size is kept for non-exact widths until the text changes.
 */
package com.ixtafen.questionnaire.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

class LimitTextView : AppCompatTextView {

    private var measured = false
    /**
     * The fit loop calls measure, which re-enters onMeasure; this flag sends those nested calls
     * straight to super.
     */
    private var measuring = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (measured && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else if (measuring) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            var maxLine = 1
            var newSize = targetSize
            val maxSize = targetSize
            measuring = true
            do {
                // Once the size falls below 80% of the start, one more line is allowed and the
                // size restarts at 90%. At density 2 it tries 26 to 21 px for one line, then 23.4
                // px downwards for two.
                if (maxLine < 3 && newSize < maxSize * 0.8f) {
                    maxLine++
                    newSize = maxSize * 0.9f
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
                // A height spec of 0 is unspecified with size 0, so only the width limits
                // lineCount.
                measure(widthMeasureSpec, 0)
                newSize -= 1f
            } while (lineCount > maxLine)
            measuring = false
            measured = true
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        measured = false
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    private val targetSize = 13 * context.resources.displayMetrics.density

}
