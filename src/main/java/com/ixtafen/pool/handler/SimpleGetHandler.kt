/*
 * A ValueHandler whose value comes from a Context function, run against StatePool.application on
 * each read, so two reads may differ.
 */
package com.ixtafen.pool.handler

import android.content.Context

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

/**
 * Reads its value from the function on every read, with the bound application; unlike
 * ConstValueHandler nothing is kept. Null while no application is bound.
 */
class SimpleGetHandler<K, V>(private val getter: (Context) -> V?) : ValueHandler<K, V>() {

    /**
     * The getter is never called while application is null.
     */
    override fun getValue(): V? = StatePool.application?.let { getter(it) }

    /**
     * Binds through the parent first, then flags the same StateValue.
     */
    override fun setStateValue(stateValue: StateValue<K, V>) {
        super.setStateValue(stateValue)
        // State 4: the value is always live.
        stateValue.addState(4)
    }
}
