/*
 * Adapts a Firebase sign-in task to a Boolean callback, so the caller only learns whether the
 * sign-in worked.
 */
package app.startup

import com.cyvanix.framework.utils.LogUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

/**
 * Hands the outcome of the custom-token sign-in of a Facebook gaming login to callback; a failure
 * is logged first.
 */
class FacebookInstantGameCompleteCallback(val callback: (Boolean) -> Unit) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            callback(true)
        } else {
            // The task's exception is logged before callback runs, so the log entry comes before
            // any reaction to the failure.
            LogUtil.exception(task.exception)
            callback(false)
        }
    }
}
