/*
 * Keeps a shared list of activities guarded by a read-write lock; finishAll holds the write lock
 * while finishing every non-null entry, then resets the list's count and backing array.
 */
package app.activities

import android.app.Activity
import collections.ActivityList
import java.util.concurrent.locks.ReentrantReadWriteLock

class ActivityStack {

    @JvmField
    val activities = ActivityList<Activity?>()
    @JvmField
    val lock = ReentrantReadWriteLock()

    fun finishAll() {
        lock.writeLock().lock()
        try {
            for (activity in activities) {
                activity?.finish()
            }
            // Empty the list and start over with a fresh backing array.
            activities.count = 0
            activities.elements = arrayOfNulls<Any?>(8)
        } finally {
            lock.writeLock().unlock()
        }
    }

    companion object {
        /**
         * Built on first access of lazyInstance.value, giving one shared stack.
         */
        @JvmField
        val lazyInstance = lazy { ActivityStack() }
    }
}
