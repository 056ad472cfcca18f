/*
 * Failure sends Unity message 5001 with code 0; success runs the a_2 action built from
 * SdkBridge.loginHelper and UserInfoCallback on the main thread, directly if already there, else
 * through runOnUiThread.
 */
package app.startup

import android.os.Looper
import app.startup.SdkBridge.sendUnityMessage

class LoginListenerAdapter : LoginHelper.LoginListener {
        override fun onFail() {
            sendUnityMessage(5001, 0, "")
        }

        override fun onSuccess() {
            val helper = SdkBridge.loginHelper
            val action = androidx.constraintlayout.motion.widget.a_2(10, helper, UserInfoCallback)
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                helper.activity.runOnUiThread(action)
            }
        }
    }
