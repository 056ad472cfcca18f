/*
 * Dialog button listener that, when clicked, passes its stored text field to
 * ConfigDialogs.ConfigEditDialog.clearInput, ignoring which dialog or button fired it.
 */
package debug.config;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public final class ClearInputClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;

    public ClearInputClickListener(AppCompatEditText appCompatEditText) {
        this.editText = appCompatEditText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConfigDialogs.ConfigEditDialog.clearInput(editText);
    }
}
