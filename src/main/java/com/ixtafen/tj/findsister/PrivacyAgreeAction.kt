/*
 * Runs after the user accepts the privacy policy. It records acceptance in two AppConfigUtil
 * values and reports the consent through IxtafenSdk. On the app's first start on Android 13 or
 * later, it also asks for the notification permission if that permission is not yet granted.
 */
package com.ixtafen.tj.findsister

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.tj.findsister.utils.AppConfigUtil

/**
 * Implements the () -> Unit function type, so an instance can be passed wherever a no-argument
 * callback is expected.
 */
class PrivacyAgreeAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        AppConfigUtil.POLICY_RESULT.value(true)
        AppConfigUtil.IS_SHOW_POLICY.value(true)
        IxtafenSdk.agreePrivacy(activity)
        // The permission prompt is tied to the first start, so later starts never ask again from
        // here.
        if (IxtafenCore.getAppInfo().isFirstStart) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //判断是否有权限
                val check = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
                IxtafenLog.i("check=$check,shouldShow=${!shouldShow}")
                if (check != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 identifies this request when the result is delivered back to
                    // the activity.
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
                }
            }
        }
    }
}
