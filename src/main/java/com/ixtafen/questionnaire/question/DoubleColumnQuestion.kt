/*
 * Supplies the spacing around choices laid out two per row: even positions form the left column
 * and odd positions the right. Each inset is built from the screen density on first use and then
 * cached in a field. A trailing EditTextChoice is detected once, when the object is read from a
 * parcel, and gets an empty inset.
 */
package com.ixtafen.questionnaire.question

import android.content.Context
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.ixtafen.questionnaire.choice.EditTextChoice

open class DoubleColumnQuestion : Question {

    companion object CREATOR : Parcelable.Creator<DoubleColumnQuestion> {
        override fun createFromParcel(parcel: android.os.Parcel): DoubleColumnQuestion {
            return DoubleColumnQuestion(parcel)
        }

        override fun newArray(size: Int): Array<DoubleColumnQuestion?> {
            return arrayOfNulls(size)
        }
    }

    private var leftItemInset: Rect? = null
    private var rightItemInset: Rect? = null
    private var leftRowInset: Rect? = null
    private var rightRowInset: Rect? = null
    private var lastItemInset = Rect()
    private var lastIsEditText = false

    /**
     * Base spacing is 14dp in pixels. At density 2.0 that is 28, so a left item gets
     * Rect(0,0,14,28) and a right item gets Rect(14,0,0,28). With 6 choices, (6-1)/2 is 2, so
     * positions 4 and 5 form the last row and lose their bottom gap.
     */
    final override fun gain(context: Context, position: Int): Rect {
        if (lastIsEditText) {
            if (position == choices.size - 1) return lastItemInset
        } else {
            if (position / 2 >= (choices.size - 1) / 2) {
                return (if (position % 2 == 0) leftRowInset else rightRowInset)
                        ?: ((context.resources.displayMetrics.density * 14).toInt()).let {
                            (if (position % 2 == 0) Rect(0, 0, it / 2, 0).also { leftRowInset = it } else Rect(it / 2, 0,  0, 0).also { rightRowInset = it })
                        }
            }
        }
        return (if (position % 2 == 0) leftItemInset else rightItemInset)
                ?: ((context.resources.displayMetrics.density * 14).toInt()).let {
                    (if (position % 2 == 0) Rect(0, 0, it / 2, it).also { leftItemInset = it } else Rect(it / 2, 0,  0, it).also { rightItemInset = it })
                }
    }

    override fun getCreator() = CREATOR as Parcelable.Creator<Question>

    constructor(parcel: Parcel) : super(parcel) {
        // This needs at least one choice, because last() throws on an empty array.
        lastIsEditText = choices.last() is EditTextChoice
    }

}
