/*
 * Shared state markers that CancellableContinuationImpl compares against, plus a three-argument
 * function that always returns null.
 */
package app.cancellable

import m9.m0_2

object CancellableStates {
    val STATE_REG = m9.m0_2("STATE_REG")
    val STATE_COMPLETED = m0_2("STATE_COMPLETED")
    val STATE_CANCELLED = m0_2("STATE_CANCELLED")
    object NoopStateFunction : (Any?, Any?, Any?) -> Any? {
        override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = null
    }
}
