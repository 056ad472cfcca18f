/*
 * Serves a fixed value, either given directly or produced lazily by a loader, and adds state 8 to
 * any StateValue it is attached to.
 */
package com.ixtafen.pool.handler

import android.content.Context

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

class ConstValueHandler<K, V> private constructor(
    private val loadValue: ((Context?)-> V?)?,
    value: V?
): ValueHandler<K, V>() {

    constructor(value: V?) : this(null, value) {
        this.initialized = true
    }

    constructor(loadValue: (Context?)-> V?) : this(loadValue, null)

    private var value: V? = value

    private var initialized = false

    override fun setStateValue(stateValue: StateValue<K, V>) {
        super.setStateValue(stateValue)
        stateValue.addState(8)
    }

    override fun getValue(): V? {
        if(!initialized) {
            // The loader runs once: a null result is cached too, and a null application is passed
            // to the loader as is.
            value = loadValue?.invoke(StatePool.application)
            initialized = true
        }
        return value
    }

}
