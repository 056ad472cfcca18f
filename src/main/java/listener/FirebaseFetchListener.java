/*
 * On click, reads the typed key from the shared FirebaseRemoteConfig instance and shows its value
 * and source in a second AlertDialog.
 */
package listener;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

/**
 * Button of the config panel's "获取指定参数" dialog: shows Firebase Remote Config's own value of
 * the key typed in, read directly, past the online-config library.
 */
public class FirebaseFetchListener implements DialogInterface.OnClickListener {

    private final EditText edit;
    private final Context context;

    public FirebaseFetchListener(EditText edit, Context context) {
        this.edit = edit;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so " key " looks up "key".
        String key = edit.getText().toString().trim();
        // getValue does not return null; a key with no value comes back with the static source.
        FirebaseRemoteConfigValue value = FirebaseRemoteConfig.getInstance().getValue(key);
        String source;
        // Only REMOTE means an activated server value. The static source, or any other source,
        // falls to the default branch.
        switch (value.getSource()) {
            case FirebaseRemoteConfig.VALUE_SOURCE_REMOTE:
                source = "服务器返回值";
                break;
            case FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT:
                source = "应用内默认值";
                break;
            default:
                source = "无值";
                break;
        }
        // Built on the context passed in, which needs an AppCompat theme for this AlertDialog.
        new AlertDialog.Builder(context)
                .setTitle(key)
                .setMessage("值：\t" + value.asString() + "\n值来源：\t" + source)
                .show();
    }
}
