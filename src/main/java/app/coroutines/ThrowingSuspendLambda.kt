/*
 * Same unwrapping as ThrowingContinuation, on RestrictedContinuationImpl, which takes only a
 * completion: success values pass through, failures are rethrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

class ThrowingSuspendLambda(
    completion: Continuation<Any?>
) : RestrictedContinuationImpl(completion) {
    override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
}
