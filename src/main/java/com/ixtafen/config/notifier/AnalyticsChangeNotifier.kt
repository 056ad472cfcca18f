/*
 * Holds listeners in a HashSet, so duplicates collapse, and runs a caller-supplied action on each
 * of them.
 */
package com.ixtafen.config.notifier

open class AnalyticsChangeNotifier<CALL> : AnalyticsListenable<CALL> {
    val listeners = HashSet<CALL>()
    override fun addListener(listener: CALL) {
        listeners.add(listener)
    }

    fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    fun notifyListeners(call: (CALL.() -> Unit)) {
        if (listeners.isEmpty()) return
        // Iterates over a snapshot so a listener may add or remove listeners during the call. The
        // contains check skips any listener removed earlier in the same pass.
        val clone = HashSet<CALL>()
        clone.addAll(listeners)
        for (listener in clone) {
            if (listeners.contains(listener))
                call(listener)
        }
    }

    override fun removeListener(listener: CALL) {
        listeners.remove(listener)
    }

}
