/*
 * Keeps a set of listeners of any callback type and lets callers invoke each of them. A listener
 * added twice is stored once because storage is a HashSet.
 */
package com.ixtafen.event.notifier

/**
 * 统计监听者工具
 */
open class AnalyticsChangeNotifier<CALL> : AnalyticsListenable<CALL> {
    val listeners = HashSet<CALL>()

    override fun addListener(CALL: CALL) {
        listeners.add(CALL)
    }

    override fun removeListener(CALL: CALL) {
        listeners.remove(CALL)
    }

    /**
     * Iterates over a copy, so a callback may add or remove listeners without a
     * ConcurrentModificationException. Listeners removed during the pass are skipped, and ones
     * added during the pass wait for the next call.
     */
    fun notifyListeners(call: (CALL) -> Unit) {
        if (listeners.isEmpty()) return

        HashSet<CALL>().apply {
            addAll(listeners)
        }.forEach {
            if (listeners.contains(it)) call(it)
        }
    }

    fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }
}
