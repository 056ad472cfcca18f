/*
 * Each call makes a fresh Builder and shows a new dialog; with no listener set, the caller never
 * learns the user's answer.
 */
package helper;

import android.app.Activity;

import com.ixtafen.policy.dialog.PrivacyPolicyDialog;

/**
 * The privacy dialog shown when the common library is present: the policy dialog with its own
 * settings and no listener.
 */
public final class CommonPrivacyDialog {

    public static void show(Activity activity) {
        new PrivacyPolicyDialog.Builder(activity).show();
    }
}
