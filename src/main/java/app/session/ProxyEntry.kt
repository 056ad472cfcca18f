/*
 * Wraps a keyed StateHolder, binding itself to it on creation and reading its value through it,
 * with OR-accumulated flags gating changes to active.
 */
package app.session

import app.statevalue.StateHolder

class ProxyEntry<K, V>(val key: K, proxyHandler: StateHolder<K, V>) {
    var flags = 0
    var handler = proxyHandler

    var accessCount = 0
    var lastAccess = 0
    var active = false
    val value: V? get() = handler.getValue()

    fun categorize(flags: Int) {
        this.flags = this.flags or flags
    }

    init {
        proxyHandler.bindState(this)
        active = true
    }

    fun requestActive(active: Boolean) {
        // Flag 8 blocks activation and flag 4 blocks deactivation.
        if (active && (flags and 8) == 8) return
        if (!active && (flags and 4) == 4) return
        this.active = active
    }
}
