/*
 * Implements `RandomSource` by delegating each call to the calling thread's `ThreadLocalRandom`.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randombase.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    /**
     * Throws IllegalArgumentException when `origin >= bound`.
     */
    override fun nextIntInRange(origin: Int, bound: Int) = ThreadLocalRandom.current().nextInt(origin, bound)

    override fun nextLongInRange(origin: Long, bound: Long) = ThreadLocalRandom.current().nextLong(origin, bound)

    /**
     * Re-read on every access, so a caller should not pass the returned `Random` to another
     * thread.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()
}
