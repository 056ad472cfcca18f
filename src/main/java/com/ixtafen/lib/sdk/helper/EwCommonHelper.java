/*
 * Shows the privacy policy dialog for the given activity by calling PrivatePolicyDialog.show with
 * an empty callback and false as its third argument.
 */
package com.ixtafen.lib.sdk.helper;

import android.app.Activity;

import com.ixtafen.common.PrivatePolicyDialog;
import com.ixtafen.lib.sdk.listener.OnPrivacyDialogListener;

public class EwCommonHelper {

    public static void showPrivacyDialog(Activity act, OnPrivacyDialogListener listener) {
        PrivatePolicyDialog.show(act, new PrivatePolicyDialog.Callback() {

        }, false);
    }
}
