/*
 * Handles the confirm button of a key-entry dialog: reads the typed key, asks EwConfigSDK for its
 * RemoteValue, and opens a second alert dialog on the stored context, titled with the key, that
 * shows the value as a string and where it came from.
 */
package listener;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.config.value.RemoteValue;

/**
 * Button of the config panel's "获取指定参数" dialog: shows the value the online-config library
 * gives for the key typed in, with its source.
 */
public class RemoteFetchListener implements DialogInterface.OnClickListener {

    private final EditText edit;
    private final Context context;

    public RemoteFetchListener(EditText edit, Context context) {
        this.edit = edit;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed, so spaces around a typed key don't change the lookup.
        String key = edit.getText().toString().trim();
        RemoteValue value = EwConfigSDK.get(key);
        new AlertDialog.Builder(context)
                .setTitle(key)
                .setMessage("值：\t" + value.asString() + "\n值来源：\t" + value.getSource())
                .show();
    }
}
