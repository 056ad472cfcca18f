/*
 * Single-column question that stores a necessary flag in a QuestionTextRenderer, which also draws
 * the title. The flag controls the bound view's activated state and is appended to the parcel
 * after the base fields. Check changes go through the base selection logic first, and then the
 * renderer is given the new state.
 */
package com.ixtafen.questionnaire.question

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.ixtafen.questionnaire.choice.Choice
import com.ixtafen.questionnaire.interf.NecessaryQuestion
import com.galnero.out.hidden.objects.R
import app.questionnaire.QuestionTextRenderer

class SingleColumnRecyclerQuestion : SingleColumnQuestion, NecessaryQuestion {

    companion object CREATOR : Parcelable.Creator<SingleColumnRecyclerQuestion> {
        override fun createFromParcel(parcel: Parcel): SingleColumnRecyclerQuestion {
            return SingleColumnRecyclerQuestion(parcel)
        }

        override fun newArray(size: Int): Array<SingleColumnRecyclerQuestion?> {
            return arrayOfNulls(size)
        }
    }

    private val checkState = QuestionTextRenderer()

    /**
     * Optional questions ignore a new value and keep their current flag.
     */
    override var necessary: Boolean
        get() = checkState.necessary
        set(value) {
            if (!optional) {
                checkState.necessary = value
            }
        }

    override fun onItemCheckedChanged(choice: Choice, checked: Boolean): Boolean {
        val result = super.onItemCheckedChanged(choice, checked)
        // The call comes after super, so any sibling unchecking and listener notification have
        // already happened.
        checkState.necessary(this, checked)
        return result
    }

    override fun getLayoutId() = R.layout.questionnaire_recycler_question

    override fun getCreator() = CREATOR as Parcelable.Creator<Question>

    override fun renderTitle(view: TextView) {
        checkState.renderQuestionText(this, view)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // This is set after super.bindView has drawn the title, so the row shows the current flag.
        view.isActivated = checkState.necessary
    }

    constructor(parcel: Parcel) : super(parcel) {
        // The flag must be read last, mirroring writeToParcel. A byte other than 0 or 1 reads as
        // false.
        checkState.necessary = readBoolean(parcel) ?: false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        writeBoolean(parcel, checkState.necessary)
    }

}
