/*
 * Broadcasts value events to every registered observer in order, holding the lock on mObservers
 * throughout. Observers cannot change the value or stop the loop, and each callback runs before
 * the next observer is told.
 */
package com.ixtafen.pool.imp

import com.ixtafen.pool.StateValue
import com.ixtafen.pool.intef.ValueObserver

class ValueObservable<K, V> : Observable<ValueObserver<K, V>>() {
    fun notifyChanged(target: StateValue<K, V>, value: V, oldValue: V?) {
        synchronized(mObservers) {
            for (observer in mObservers) {
                observer.onValueChanged(target, value, oldValue)
            }
        }
    }

    fun notifyInitialized(target: StateValue<K, V>, value: V) {
        synchronized(mObservers) {
            for (observer in mObservers) {
                observer.onValueInitialized(target, value)
            }
        }
    }

    fun notifyUpdated(target: StateValue<K, V>, value: V) {
        synchronized(mObservers) {
            for (observer in mObservers) {
                observer.onValueUpdated(target, value)
            }
        }
    }
}
