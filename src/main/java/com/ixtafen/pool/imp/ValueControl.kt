/*
 * Lets registered controllers rewrite a value before it is committed. Each controller gets the
 * originally proposed value, not the previous controller's result. The first controller that
 * returns a different value decides the result. If none does, or none is registered, the proposed
 * value comes back.
 */
package com.ixtafen.pool.imp

import com.ixtafen.pool.StateValue
import com.ixtafen.pool.intef.ValueController

class ValueControl<K, V> : Observable<ValueController<K, V>>() {
    fun notifyInitialize(target: StateValue<K, V>, value: V, level: Int): V {
        synchronized(mObservers) {
            var result: V = value
            for (observer in mObservers) {
                val v = observer.onInitializeValue(target, value, level)
                result = v
                // Equality here is checked with equals, not identity.
                if (v != value) break
            }
            return result
        }
    }

    fun notifyChange(target: StateValue<K, V>, newValue: V, level: Int, oldValue: V?): V {
        synchronized(mObservers) {
            var result: V = newValue
            for (observer in mObservers) {
                val v = observer.onChangeValue(target, newValue, level, oldValue)
                result = v
                if (v != newValue) break
            }
            return result
        }
    }
}
