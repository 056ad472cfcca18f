/*
 * A generic listener registry backed by a CopyOnWriteArraySet. Duplicate listeners are ignored,
 * and each notification iterates over a snapshot, so listeners may add or remove themselves while
 * being called.
 */
package com.ixtafen.policy.util

import java.util.concurrent.CopyOnWriteArraySet

open class PolicyChangeNotifier<CALL> : PolicyListenable<CALL> {
    val listeners = CopyOnWriteArraySet<CALL>()

    override fun addListener(listener: CALL) {
        listeners.add(listener)
    }

    fun hasListeners() = listeners.isNotEmpty()

    /**
     * Invokes call synchronously on the calling thread, once for each listener registered when
     * iteration starts.
     */
    inline fun notifyListeners(isUIThread: Boolean = true, crossinline call: CALL.()->Unit) {
        if(listeners.isEmpty()) return
        for (listener in listeners) {
            call(listener)
        }
    }

    override fun removeListener(listener: CALL) {
        listeners.remove(listener)
    }
}
