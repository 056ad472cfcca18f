package app.startup

import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.tj.findsister.MainActivity
import com.ixtafen.tj.findsister.PrivacyPermissionAction

class LaunchFlowCallback(activity: MainActivity, onProceed: PrivacyPermissionAction) : (LaunchAction, Boolean) -> Unit {
        val activity: AppCompatActivity = activity
        val onProceed: () -> Unit = onProceed

        override fun invoke(action: LaunchAction, proceed: Boolean) {
            // A declined launch closes the activity; onProceed runs only when the flow reports
            // proceed as true.
            if (!proceed) {
                activity.finish()
                return
            }
            onProceed()
        }
    }
