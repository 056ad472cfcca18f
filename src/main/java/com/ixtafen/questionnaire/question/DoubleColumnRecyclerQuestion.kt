package com.ixtafen.questionnaire.question

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import callback.CheckableQuestion
import com.ixtafen.questionnaire.choice.Choice
import com.galnero.out.hidden.objects.R
import app.questionnaire.QuestionTextRenderer

class DoubleColumnRecyclerQuestion : DoubleColumnQuestion, CheckableQuestion {

    companion object CREATOR : Parcelable.Creator<DoubleColumnRecyclerQuestion> {
        override fun createFromParcel(parcel: Parcel): DoubleColumnRecyclerQuestion {
            return DoubleColumnRecyclerQuestion(parcel)
        }

        override fun newArray(size: Int): Array<DoubleColumnRecyclerQuestion?> {
            return arrayOfNulls(size)
        }
    }

    private val checkState = QuestionTextRenderer()

    /**
     * Optional questions ignore this call and keep their current flag.
     */
    override fun setChecked(checked: Boolean) {
        if (!optional) {
            checkState.necessary = checked
        }
    }

    override fun select(choice: Choice, checked: Boolean): Boolean {
        val result = super.select(choice, checked)
        // The flag is updated after the base selection logic, and the base result is returned
        // unchanged.
        checkState.updateNecessaryFlag(this, checked)
        return result
    }

    override fun isChecked(): Boolean = checkState.necessary
    override fun getLayoutId() = R.layout.questionnaire_recycler_question

    override fun getCreator() = CREATOR as Parcelable.Creator<Question>

    override fun renderTitle(view: TextView) {
        checkState.renderQuestionText(this, view)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The root view's activated state mirrors the flag each time it is bound.
        view.isActivated = checkState.necessary
    }

    constructor(parcel: Parcel) : super(parcel) {
        // The flag follows every base field in the parcel. An unknown byte reads as false.
        checkState.necessary = readBoolean(parcel) ?: false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // This must stay after the base fields to match the read order in the parcel constructor.
        writeBoolean(parcel, checkState.necessary)
    }

}
