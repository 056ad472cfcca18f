/*
 * Sharing start policy that emits one START the first time the subscriber count rises above zero,
 * and never emits STOP.
 */
package app.flow

import kotlinx.coroutines.flow.*

class StartedLazily : SharingStarted {
    override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flow {
        var started = false
        subscriptionCount.collect { count ->
            if (count > 0 && !started) {
                started = true
                emit(SharingCommand.START)
            }
        }
    }

    override fun toString(): String = "SharingStarted.Lazily"
}
