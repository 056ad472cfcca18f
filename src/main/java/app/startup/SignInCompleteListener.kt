/*
 * Adapts a Firebase credential sign-in task to a Boolean callback.
 */
package app.startup

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

/**
 * Hands the outcome of a Firebase credential sign-in to callback: true when the task succeeded.
 */
class SignInCompleteListener(val callback: (Boolean) -> Unit, val kind: Int) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        // Failures are not logged here, and only the success flag reaches callback.
        callback(task.isSuccessful)
    }
}
