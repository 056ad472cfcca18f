/*
 * One-column question whose choices are stacked with a 14dp bottom gap between them. The gap is
 * converted to pixels once and cached, and the last choice gets an empty inset.
 */
package com.ixtafen.questionnaire.question

import android.content.Context
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.ixtafen.questionnaire.choice.Choice

open class SingleColumnQuestion : Question {

    companion object CREATOR : Parcelable.Creator<SingleColumnQuestion> {
        override fun createFromParcel(parcel: android.os.Parcel): SingleColumnQuestion {
            return SingleColumnQuestion(parcel)
        }

        override fun newArray(size: Int): Array<SingleColumnQuestion?> {
            return arrayOfNulls(size)
        }


    }

    private var leftInset: Rect? = null
    private var lastInset = Rect()

    /**
     * spanCount is fixed at 1, there is no title string, and the question is never optional.
     */
    constructor(choices: Array<Choice>, titleResId: Int?, multiChoice: Boolean, selectionLimit: Int)
            : super(choices, null, titleResId, 1, false, multiChoice, selectionLimit)

    /**
     * At density 3.0 the gap is 42 pixels, so every item except the last gets Rect(0,0,0,42).
     */
    final override fun gain(context: Context, position: Int): Rect = if (position >= choices.size - 1) lastInset else (leftInset ?:
            (context.resources.displayMetrics.density * 14).toInt().let {
                Rect(0, 0, 0, it).also { leftInset = it }
            })

    override fun getCreator() = CREATOR as Parcelable.Creator<Question>

    constructor(parcel: Parcel) : super(parcel)
}
