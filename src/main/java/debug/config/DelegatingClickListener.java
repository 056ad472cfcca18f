/*
 * Dialog button listener that forwards the text field, key and DebugItem captured at construction
 * to EditValueClickListener.applyEdit when pressed; the dialog and button index are not used.
 */
package debug.config;

import android.content.DialogInterface;
import android.widget.EditText;

public final class DelegatingClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final String key;
    public final DebugItem item;

    public DelegatingClickListener(EditText editText, String key, DebugItem item) {
        this.editText = editText;
        this.key = key;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditValueClickListener.applyEdit(editText, key, item);
    }
}
