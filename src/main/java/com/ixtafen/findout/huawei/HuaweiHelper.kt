/*
 * Wraps the SDK's privacy dialog, so a caller only supplies what runs after consent.
 */
package com.ixtafen.findout.huawei

import androidx.appcompat.app.AppCompatActivity
import app.consent.ConsentListener
import com.ixtafen.lib.sdk.IxtafenSdk

/**
 * The launch flow of the huawei channel: the SDK's privacy dialog.
 */
object HuaweiHelper {

    /**
     * Accepting runs function; disagreeing closes the activity.
     */
    fun showPrivacyDialog(activity: AppCompatActivity, function: () -> Unit) {
        IxtafenSdk.showPrivacyDialog(activity, object : ConsentListener {
            override fun onAccept() {
                function()
            }

            override fun onDisagree() {
                activity.finish()
            }

            // Back is ignored here: it neither runs function nor finishes the activity.
            override fun onBackPressed() {
            }
        })
    }
}
