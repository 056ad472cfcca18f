/*
 * In-memory counterpart of PolicySpState: the same bit-mask operations on a plain Long that is
 * lost with the instance. Number overloads convert with toLong and call the Long versions.
 */
package com.ixtafen.policy.state

class PolicyStaticState : PolicyState<Number> {
    private var state: Long = 0

    override fun restState() {
        state = 0
    }

    fun hasState(value: Long, callback: (() -> Unit)? = null): Boolean {
        val result = (state and value) == value
        if (result) {
            callback?.invoke()
        }
        return result
    }

    override fun hasState(value: Number, callback: (() -> Unit)?): Boolean {
        return hasState(value.toLong(), callback)
    }

    /**
     * Returns whether no bits were set; only in that case is callback run, and a true result adds
     * the bits.
     */
    fun noState(value: Long, callback: (() -> Boolean)? = null): Boolean {
        val result = (state and value) == 0L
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
        state = state or value
    }

    override fun addState(value: Number) {
        addState(value.toLong())
    }

    /**
     * Removes just the given bits: mask 7 cleared with 2 becomes 5.
     */
    fun clearState(value: Long) {
        state = state and value.inv()
    }

    override fun clearState(value: Number) {
        clearState(value.toLong())
    }

    fun containState(value: Long): Boolean {
        return state and value != 0L
    }

    override fun containState(value: Number): Boolean {
        return containState(value.toLong())
    }

    /**
     * Copies another state's mask, converted with toLong.
     */
    override fun update(state: PolicyState<Number>) {
        this.state = state.value().toLong()
    }

    override fun value(): Long {
        return state
    }
}
