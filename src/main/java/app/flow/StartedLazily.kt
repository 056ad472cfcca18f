package app.flow

/**
 * Emits START once, on the first positive subscriber count, and never emits STOP.
 */
class StartedLazily : SharingStarted {
    override fun command(subscriptionCount: ValueFlow<Int>): Flow<SharingCommand> = flow {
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
