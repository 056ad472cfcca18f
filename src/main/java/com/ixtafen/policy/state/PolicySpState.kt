/*
 * Bit-flag state whose Long mask is persisted in shared preferences under spName through a
 * PolicySpValue, so flags outlive the instance. Each Number overload converts with toLong and
 * defers to the Long version, and every read or write goes through the wrapped value, which loads
 * the stored mask on first access.
 */
package com.ixtafen.policy.state

import android.content.Context

class PolicySpState(context: Context, spName: String, value: Long = 0) : PolicyState<Number> {

    private val state = PolicySpValue(context, spName, value)

    override fun restState() {
        state.value = 0
    }

    /**
     * True only when every bit of value is set: with mask 5, value 4 gives true and value 6 gives
     * false (5 and 6 is 4); value 0 is always true.
     */
    fun hasState(value: Long, callback: (() -> Unit)? = null): Boolean {
        val result = (state.value and value) == value
        if (result) {
            callback?.invoke()
        }
        return result
    }

    override fun hasState(value: Number, callback: (() -> Unit)?): Boolean {
        return hasState(value.toLong(), callback)
    }

    /**
     * Returns whether none of the bits were set; only then is callback run, and the bits are added
     * just when it returns true.
     */
    fun noState(value: Long, callback: (() -> Boolean)? = null): Boolean {
        val result = (state.value and value) == 0L
        if (result) {
            if (callback?.invoke() == true) {
                addState(value)
            }
        }
        return result
    }

    override fun noState(value: Number, callback: (() -> Boolean)?): Boolean {
        return noState(value.toLong(), callback)
    }

    fun addState(value: Long) {
        state.value = state.value or value
    }

    override fun addState(value: Number) {
        addState(value.toLong())
    }

    fun clearState(value: Long) {
        state.value = state.value and value.inv()
    }

    override fun clearState(value: Number) {
        clearState(value.toLong())
    }

    /**
     * True if any bit overlaps, unlike hasState: mask 5 with value 6 gives true.
     */
    fun containState(value: Long): Boolean {
        return state.value and value != 0L
    }

    override fun containState(value: Number): Boolean {
        return containState(value.toLong())
    }

    @Suppress("UNCHECKED_CAST")
    override fun update(state: PolicyState<Number>) {
        (this.state as PolicySpValue<Number>).value = state.value()
    }

    override fun value(): Long {
        return state.value
    }
}
