/*
 * Base class for the Unity message callbacks: it holds the activity, and it runs a block either on
 * TaskExecutor (postTask) or on the activity's UI thread (runOnUi).
 */
package app.billing

import com.ew.unity.android.MessageFlow
import com.ixtafen.tj.findsister.MainActivity
import ixtafen.util.TaskExecutor

abstract class BaseMessageHandler(val activity: MainActivity) : MessageFlow.MessageCallback {
    fun postTask(function: Function0<Unit>) {
        TaskExecutor.execute {
            function()
        }
    }

    fun runOnUi(function: Function0<Unit>) {
        activity.runOnUiThread {
            function()
        }
    }
}
