/*
 * Suspends until a Play services Task finishes and returns its possibly null result. On failure it
 * throws the task's exception; on cancellation it throws a CancellationException.
 */
package app.tasks

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T? {
    // fast path
    if (isComplete) {
        val e = exception
        return if (e != null) {
            throw e
        } else if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            result
        }
    }

    // DirectExecutor runs the listener on whichever thread delivers the completion, and the
    // coroutine is resumed there.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor, TaskContinuation(cont))
    }
}
