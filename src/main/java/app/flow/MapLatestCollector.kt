/*
 * Applies the suspend transform to each value and emits the result straight to the wrapped
 * collector.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

class MapLatestCollector<T, R>(
    private val transform: suspend (T) -> R,
    private val upstream: FlowCollector<R>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        upstream.emit(transform(value))
    }
}
