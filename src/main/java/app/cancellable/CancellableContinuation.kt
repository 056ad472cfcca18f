/*
 * Minimal continuation contract: a nullable context and a resume attempt that reports success.
 */
package app.cancellable

import kotlin.coroutines.CoroutineContext

interface CancellableContinuation<in T> {
    val context: CoroutineContext?
    fun tryResume(value: T, nodeToResumeWith: Any?): Boolean
}
