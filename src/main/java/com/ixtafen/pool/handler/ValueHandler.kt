/*
 * Keeps a committed value and a pending one for the StateValue it is bound to. setValue stages a
 * value and marks the state dirty, and invalidateValue commits it. A null is committed directly.
 * When the state's sourceLevel is above 100 or the pending level is at least 200, a commit is a
 * change: controllers may replace the value, then observers are told. Otherwise it is a first
 * initialization, which raises both levels to 200. setStateValue must run before any other call
 * that reads stateValue.
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.StateValue

open class ValueHandler<K, V> {
    /**
     * Reading stateValue before setStateValue assigns this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _stateValue: StateValue<K, V>
    private var tempValue: V? = null
    var _value: V? = null

    open fun onValueInvalidated() {
    }

    open fun loadValue() {
    }

    /**
     * Copies both the committed and pending values, but not the StateValue binding.
     */
    open fun copy(vh: ValueHandler<K, V>) {
        _value = vh._value
        tempValue = vh.tempValue
    }

    open fun setValue(value: V?, level: Int) {
        // A pending value is replaced only by an equal or higher level; for example, setValue(x,
        // 150) is dropped while level 200 is pending.
        if (level < stateValue._tempSourceLevel) return

        stateValue._tempSourceLevel = level
        tempValue = value
        stateValue.setDirty(true)
    }

    open fun getValue(): V? = _value

    open fun invalidateValue(): Boolean {
        // With nothing pending, this returns true and fires no callbacks.
        if (!stateValue.isDirty) return true

        val value = tempValue
        val level = stateValue._tempSourceLevel
        val oldValue = _value

        if (value == null) {

            // A null skips all controllers and observers but still runs onValueInvalidated.
            stateValue.sourceLevel = level
            _value = null
            onValueInvalidated()
            stateValue.setDirty(false)
            return true
        } else if (stateValue.sourceLevel > 100 || level >= 200) {
            if (value != oldValue) {
                // Without a controller set the proposed value is committed unchanged.
                val controller = stateValue.controllerSet.let {
                    if (it != null) it.notifyChange(
                        stateValue,
                        value,
                        level,
                        oldValue
                    ) else value
                }
                stateValue.sourceLevel = level
                _value = controller
                tempValue = controller
                onValueInvalidated()
                stateValue.observerSet?.notifyChanged(
                    stateValue,
                    controller,
                    oldValue
                )
                stateValue.setDirty(false)
                return true
            } else {
                // An equal value only updates the level and returns false, so onValueInvalidated
                // is not called.
                stateValue.sourceLevel = level
                stateValue.setDirty(false)
            }
            return false
        }

        // First value from a low-level source: initialize, then raise both levels to 200
        val controller = stateValue.controllerSet.let {
            if (it != null) it.notifyInitialize(
                stateValue,
                value,
                level
            ) else value
        }
        stateValue.sourceLevel = level
        _value = controller
        tempValue = controller
        onValueInvalidated()
        stateValue.observerSet?.notifyInitialized(
            stateValue,
            controller
        )
        stateValue.sourceLevel = 200
        // Example: a first setValue(v, 100) commits here, and a later setValue(w, 150) is then
        // ignored because 150 < 200.
        stateValue._tempSourceLevel = 200
        stateValue.setDirty(false)

        return true
    }

    /**
     * These casts return null on a type mismatch instead of throwing.
     */
    open fun asBoolean() = getValue() as? Boolean

    open fun asString() = getValue() as? String

    open fun asDouble() = getValue() as? Double

    open fun asFloat() = getValue() as? Float

    open fun asInt() = getValue() as? Int

    open fun asLong() = getValue() as? Long

    internal open fun setStateValue(stateValue: StateValue<K, V>) {
        this._stateValue = stateValue
    }

    val stateValue: StateValue<K, V>
        get() = _stateValue
}
