/*
 * Adapts the sdkX launch-flow result: when proceed is false the activity is finished and onProceed
 * is skipped; otherwise onProceed runs. The action is not consulted.
 */
package app.startup

import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.sdkx.LaunchAction

class LaunchFlowCallback(activity: AppCompatActivity, onProceed: () -> Unit) : (LaunchAction, Boolean) -> Unit {
        val activity: AppCompatActivity = activity
        val onProceed: () -> Unit = onProceed

        override fun invoke(action: LaunchAction, proceed: Boolean) {
            if (!proceed) {
                activity.finish()
                return
            }
            onProceed()
        }
    }
