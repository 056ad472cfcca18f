/*
 * Holds one value with a pending slot arbitrated by integer priority on a bound `ProxyEntry`.
 * Callers use `bindState` first, then `offerValue`, then `update`. `update` commits the pending
 * value through `save()`.
 */
package app.statevalue

import app.session.ProxyEntry

open class StateHolder<K : Any, V : Any?> {
    val stateValue: ProxyEntry<K, V> get() = _stateValue
    /**
     * Reading `stateValue` before `bindState` throws UninitializedPropertyAccessException.
     */
    private lateinit var _stateValue: ProxyEntry<K, V>

    @JvmField
    var pendingValue: V? = null

    @JvmField
    var value: V? = null

    open fun load() {}

    open fun save() {}

    open fun bindState(stateValue: ProxyEntry<K, V>) {
        _stateValue = stateValue
    }

    open fun getValue(): V? = value

    // Offers with a lower priority than the last accepted one are ignored.
    @Suppress("UNCHECKED_CAST")
    fun offerValue(priority: Int, v: Any?) {
        // Equal priority is accepted, so a later offer at the same level replaces an earlier one.
        if (priority < stateValue.lastAccess) return
        stateValue.lastAccess = priority

        pendingValue = v as V
        stateValue.markActive(true)
    }

    // Commits the pending value and persists it; returns false when the value was unchanged.
    fun update(): Boolean {
        // With no pending offer, nothing is committed and true is returned.
        if (!stateValue.isActive) return true
        val pendingValue = this.pendingValue
        val priority = stateValue.lastAccess
        val value = this.value
        // A null pending value clears the stored value and persists the removal.
        if (pendingValue == null) {
            stateValue.accessCount = priority
            this.value = null
            save()
            stateValue.markActive(false)
            return true
        }
        // This is the first commit below priority 200. Both counters are raised to 200 afterwards,
        // so later offers below 200 are rejected. For example, a default offered at 150 commits,
        // and a second 150 offer is then ignored.
        if (stateValue.accessCount <= 100 && priority < 200) {
            stateValue.accessCount = priority
            this.value = pendingValue
            this.pendingValue = pendingValue
            save()
            stateValue.accessCount = 200
            stateValue.lastAccess = 200
            stateValue.markActive(false)
            return true
        }
        // Compared with `equals`. Only an equal value leads to the false return.
        if (value != pendingValue) {
            stateValue.accessCount = priority
            this.value = pendingValue
            this.pendingValue = pendingValue
            save()
            stateValue.markActive(false)
            return true
        }
        stateValue.accessCount = priority
        stateValue.markActive(false)
        return false
    }
}
