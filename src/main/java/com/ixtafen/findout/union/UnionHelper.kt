/*
 * Passes the activity and callback straight to SdkBridge.launchFlow and adds no steps of its own.
 */
package com.ixtafen.findout.union

import androidx.appcompat.app.AppCompatActivity
import app.startup.SdkBridge

/**
 * The launch flow of the other channels: the SdkX launch flow, as on Google Play.
 */
object UnionHelper {

    fun launchFlow(activity: AppCompatActivity, function: () -> Unit) {
        SdkBridge.launchFlow(activity, function)
    }
}
