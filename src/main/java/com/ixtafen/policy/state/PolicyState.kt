/*
 * Contract for a numeric bit-flag state: set, clear and test bit masks, copy from another state,
 * and expose the raw mask.
 */
package com.ixtafen.policy.state

interface PolicyState<T : Number> {
    fun restState()

    fun hasState(value: T, callback: (() -> Unit)? = null): Boolean

    fun noState(value: T, callback: (() -> Boolean)? = null): Boolean

    fun addState(value: T)

    fun clearState(value: T)

    fun containState(value: T): Boolean

    fun update(state: PolicyState<T>)

    fun value(): T
}
