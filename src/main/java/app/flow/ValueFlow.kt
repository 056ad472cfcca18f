/*
 * Shared flow that also exposes its current non-null value.
 */
package app.flow

import kotlinx.coroutines.flow.SharedFlow

interface ValueFlow<out T : Any> : SharedFlow<T> {
    val value: T
}
