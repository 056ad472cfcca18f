/*
 * Resumes a suspended coroutine when a Play services Task completes. A task with an exception
 * resumes the coroutine with that exception, and a cancelled task cancels it. A successful task
 * resumes it with the result, which may be null.
 */
package app.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class TaskContinuation<TResult>(private val continuation: CancellableContinuation<TResult?>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        // The exception is checked before isCanceled, so it takes precedence.
        val exception = task.exception
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resume(task.result)
            }
        } else {
            continuation.resumeWithException(exception)
        }
    }

}
