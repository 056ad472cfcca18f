/*
 * A choice shown as one text view that toggles its checked state on each click, with the view's
 * selected flag showing the state. A string comes from the public constructor, while a string
 * resource can only come from a parcel. Both are written after the checked byte with null flags.
 */
package com.ixtafen.questionnaire.choice

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.galnero.out.hidden.objects.R

class TextChoice : Choice, View.OnClickListener {

    companion object {
        @JvmField
        val CREATOR = TextChoiceCreator()
    }

    val text: String?
    @StringRes
    val textRes: Int?

    constructor(text: String) : super() {
        this.text = text
        textRes = null
    }

    constructor(parcel: Parcel) : super(parcel) {
        text = readNullableString(parcel)
        textRes = readNullableInt(parcel)
    }

    override fun createCreator(): Parcelable.Creator<Choice> {
        @Suppress("UNCHECKED_CAST")
        return CREATOR as Parcelable.Creator<Choice>
    }

    override fun bindView(view: View, checked: Boolean) {
        val tv = view as TextView
        tv.setOnClickListener(this)
        // With both set, the resource is applied last; with neither, a recycled view keeps its
        // earlier text.
        text?.let { tv.text = it }
        textRes?.let { tv.setText(it) }
        tv.isSelected = checked
    }

    override fun getLayoutRes(): Int {
        return R.layout.questionnaire_text_choice
    }

    override fun updateView(view: View, checked: Boolean) {
        (view as TextView).isSelected = checked
    }

    override fun onClick(view: View) {
        // Uses the listener path, so the toggle happens only while this choice is bound and the
        // listener does not veto it.
        setChecked(!checked, true)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        writeNullableString(parcel, text)
        writeNullableInt(parcel, textRes)
    }

    class TextChoiceCreator : Parcelable.Creator<TextChoice> {
        override fun createFromParcel(parcel: Parcel): TextChoice {
            return TextChoice(parcel)
        }

        override fun newArray(size: Int): Array<TextChoice?> {
            return arrayOfNulls(size)
        }
    }
}
