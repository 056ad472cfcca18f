/*
 * When invoked, stores isAcceptPolicy2 as true in SdkX's preferences, then reports true to the
 * result callback.
 */
package app.ads

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit

/**
 * 隐私政策接受回调
 */
internal class PolicyAcceptAction(
    private val activity: AppCompatActivity,
    private val onResult: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        SdkX.getPrefs(activity).edit {
            putBoolean("isAcceptPolicy2", true)
        }
        onResult(true)
    }
}
