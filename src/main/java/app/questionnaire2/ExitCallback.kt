/*
 * Function object with no arguments; each call sends Unity the close message with an empty
 * payload.
 */
package app.questionnaire2

import com.ew.unity.android.UnityMessage

/**
 * Closing the survey without submitting sends code 1087 with value 0, while submitting sends 1.
 */
class ExitCallback : () -> Unit {
    override fun invoke() {
        //sendMessage() 向unity发送关闭的信息
        UnityMessage.sendMessage(1087,0,"")
    }
}
