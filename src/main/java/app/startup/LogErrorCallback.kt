/*
 * Sends Unity message 5002: code 0 with empty text on null, code 1 with the error otherwise.
 */
package app.startup

import app.startup.SdkBridge.sendUnityMessage

object LogErrorCallback : (String?) -> Unit {
        override fun invoke(error: String?) {
            if (error == null) {
                sendUnityMessage(5002, 0, "")
            } else {
                sendUnityMessage(5002, 1, error)
            }
        }
    }
