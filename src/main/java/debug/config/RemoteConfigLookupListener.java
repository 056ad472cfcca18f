/*
 * Dialog button listener that reads a key from a text field, fetches it from the default
 * FirebaseRemoteConfig instance and toasts the value's source and its string form. A blank key
 * shows a fixed error toast instead of looking anything up.
 */
package debug.config;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

public final class RemoteConfigLookupListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final Context context;

    public RemoteConfigLookupListener(Context context, AppCompatEditText appCompatEditText) {
        this.editText = appCompatEditText;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The typed text is trimmed, and a blank key is rejected before any lookup.
        String key = editText.getText().toString().trim();
        if (!key.isEmpty()) {
            // getValue returns a value object even for keys that are not defined, so no null check
            // follows; its source tells which layer supplied the value.
            FirebaseRemoteConfigValue value = FirebaseRemoteConfig.getInstance().getValue(key);
            int source = value.getSource();
            // The nested conditional tests static first, then default, then remote; any other
            // source code falls through to the last label.
            String sourceLabel = source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC
                    ? source != FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT ? source != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE ? "\u672a\u77e5" : "\u670d\u52a1\u5668\u8fd4\u56de\u503c"
                    : "\u5e94\u7528\u5185\u9ed8\u8ba4\u503c" : "\u7cfb\u7edf\u9ed8\u8ba4\u503c";
            // The toast text is the source label, " --> ", then the value as a string.
            Toast.makeText(context,
                    new StringBuilder(sourceLabel).append(" --> ").append(value.asString()).toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "\u65e0\u6548key", Toast.LENGTH_SHORT).show();
        }
    }
}
