/*
 * Handles the user info result: null sends Unity message 5001 with code 0, the same failure
 * LoginListenerAdapter reports; otherwise c_2 work built from the info is queued on TaskExecutor.
 */
package app.startup

import app.startup.SdkBridge.sendUnityMessage
import com.ixtafen.findout.google.info.MsgUserInfo
import ixtafen.util.TaskExecutor

object UserInfoCallback : (MsgUserInfo?) -> Unit {
        override fun invoke(userInfo: MsgUserInfo?) {
            if (userInfo == null) {
                sendUnityMessage(5001, 0, "")
            } else {
                TaskExecutor.execute(androidx.core.widget.c_2(userInfo, 12))
            }
        }
    }
