/*
 * Marks a RealNameAuthDialog as having input whenever its text is non-empty once surrounding
 * whitespace is trimmed, and has the dialog refresh its state after each change.
 */
package app.policy.ui

import android.text.Editable
import android.text.TextWatcher
import com.ixtafen.policy.dialog.RealNameAuthDialog

class InputWatcher(private val owner: RealNameAuthDialog) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val pureText = s?.trim()
        owner.hasInput = pureText?.isNotEmpty() == true
        owner.refreshState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
