/*
 * Packages a Unity message's three values, so sending it can be posted to another thread or queue.
 */
package app.startup

import com.ew.unity.android.UnityMessage

/**
 * Sends one message to Unity from the thread that runs it.
 */
class UnityMessageRunnable(val what: Int, val code: Int, val content: String) : Runnable {
    override fun run() {
        UnityMessage.sendMessage(what, code, content)
    }
}
