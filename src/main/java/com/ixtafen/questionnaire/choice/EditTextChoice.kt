/*
 * A free-text choice bound to an edit field. It watches its own text, stores at most 200
 * characters as content, and counts as checked whenever the text is not blank. A reused field may
 * still carry an earlier choice's watcher, so bindView first removes the watcher kept under a tag,
 * then adds itself. The hint is either a string or a string resource, and both are parceled after
 * the content.
 */
package com.ixtafen.questionnaire.choice

import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import com.galnero.out.hidden.objects.R

class EditTextChoice : ContentChoice, TextWatcher {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = EditTextChoiceCreator()
    }

    val hint: String?
    @StringRes
    val hintRes: Int?

    constructor(hint: String?) : super() {
        // Only a string hint can be set here, so hintRes stays null unless read from a parcel.
        this.hint = hint
        hintRes = null
    }

    constructor(parcel: Parcel) : super(parcel) {
        hint = readNullableString(parcel)
        hintRes = readNullableInt(parcel)
    }

    override fun createCreator(): Parcelable.Creator<Choice> {
        @Suppress("UNCHECKED_CAST")
        return CREATOR as Parcelable.Creator<Choice>
    }

    override fun bindView(view: View, checked: Boolean) {
        val editText = view as AppCompatEditText
        val pre = editText.getTag(R.id.edit_text_tag)
        // Removing the earlier watcher stops a reused field from writing text into the choice it
        // showed before.
        if (pre is TextWatcher && pre != this) {
            editText.removeTextChangedListener(pre)
        }
        editText.setTag(R.id.edit_text_tag, this)
        editText.addTextChangedListener(this)

        // setText runs the watcher just added, so afterTextChanged treats the bound text as an
        // edit.
        editText.setText(content ?: "")
        if(hint == null && hintRes == null) {
            editText.setHint("")
        } else {
            hint?.let { editText.setHint(it) }
            hintRes?.let { editText.setHint(it) }
        }
    }

    override fun updateView(view: View, checked: Boolean) {}

    /**
     * A sibling being checked only drops focus from this field; its text and checked state stay.
     */
    override fun onSiblingChecked(broChoice: Choice) {
        currentView?.clearFocus()
    }

    override fun getLayoutRes(): Int {
        return R.layout.questionnaire_other_choice
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        writeNullableString(parcel, hint)
        writeNullableInt(parcel, hintRes)
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val view = currentView ?: return
        val s = editable?.toString()
        // Input is capped at 200 characters
        if (s != null && s.length > 200) {
            content = s.substring(0, 200)
            (view as AppCompatEditText).setText(content)
        } else {
            content = s
        }
        // setChecked runs only when checked state flips, so typing more into non-blank text does
        // not notify the listener again.
        val check = s != null && !s.isBlank()
        if (check != checked) {
            setChecked(check, true)
        }
    }

    class EditTextChoiceCreator : Parcelable.Creator<EditTextChoice> {
        override fun createFromParcel(parcel: Parcel): EditTextChoice {
            return EditTextChoice(parcel)
        }

        override fun newArray(size: Int): Array<EditTextChoice?> {
            return arrayOfNulls(size)
        }
    }
}
