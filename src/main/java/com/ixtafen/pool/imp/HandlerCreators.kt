/*
 * Asks each registered creator in order for a handler for a key, returning the first non-null
 * result, or null.
 */
package com.ixtafen.pool.imp

import com.ixtafen.pool.handler.ValueHandler

class HandlerCreators<K, V> : Observable<((K) -> ValueHandler<K, V>?)>() {
    fun onCreateStateValue(key: K): ValueHandler<K, V>? {
        synchronized(mObservers) {
            for (observer in mObservers) {
                observer.invoke(key)?.apply { return this }
            }
        }
        return null
    }
}
