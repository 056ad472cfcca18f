/*
 * Runs as a no-argument callback once privacy terms are accepted: it enables two ad flags, reports
 * consent to the SDK, then on a first launch may ask for notification permission.
 */
package com.ixtafen.tj.findsister

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk
import app.questionnaire2.AdFlags
import sdk.AppHolder

class PrivacyPermissionAction (val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        AdFlags.POLICY_RESULT.enable()
        AdFlags.IS_SHOW_POLICY.enable()
        IxtafenSdk.agreePrivacy(activity)
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request entirely.
        if (AppHolder.appInfo.isFirstLaunch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val check = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            )
            // Negated, so this is true whenever the system suggests no rationale, including before
            // any request; it is only logged.
            val shouldShow = !ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            )
            IxtafenLog.i("check=$check,shouldShow=${shouldShow}")
            // 授权
            if (check != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    0
                )
            }
        }
    }
}
