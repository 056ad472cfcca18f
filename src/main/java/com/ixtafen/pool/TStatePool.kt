/*
 * Keeps one StateValue per key in a concurrent map. Each entry is created on first request, with a
 * handler from the registered creators or, when they give none, from the overridable
 * onCreateStateValue. Reads and writes all go through getValue, which can load and invalidate an
 * entry before returning it. The get and set operators let the pool be used like a map of plain
 * values.
 */
package com.ixtafen.pool

import com.ixtafen.pool.handler.ValueHandler
import com.ixtafen.pool.imp.HandlerCreators
import java.util.concurrent.ConcurrentHashMap

@Suppress("UNUSED")
open class TStatePool<K : Any, V> {

    private var map = ConcurrentHashMap<K, StateValue<K, V>>()
    private var valueHandlerCreators: HandlerCreators<K, V>? = null

    fun registerValueHandlerCreator(creator: (K) -> ValueHandler<K, V>?) {
        val set = valueHandlerCreators?:HandlerCreators<K, V>().also { valueHandlerCreators = it }
        set.registerObserver(creator)
    }

    fun unregisterValueHandlerCreator(creator: (K) -> ValueHandler<K, V>?) {
        valueHandlerCreators?.unregisterObserver(creator)
    }

    fun unregisterAllValueHandlerCreator() {
        valueHandlerCreators?.unregisterAll()
    }

    @Deprecated(message = "废弃", replaceWith = ReplaceWith("registerValueHandlerCreator(creator)"))
    fun bindValueHandlerCreator(creator: (K) -> ValueHandler<K, V>?) {
        registerValueHandlerCreator(creator)
    }

    fun bindValueHandler(key: K, valueHandle: ValueHandler<K, V>) {
        val stateValue = getValue(key)
        stateValue.bindValueHandle(valueHandle)
    }

    fun remove(key: K): StateValue<K, V>? {
        return map.remove(key)
    }

    fun getValue(key: K, loadValue: Boolean = false): StateValue<K, V> {
        return getValue(key, null, loadValue)
    }

    fun getValueWithDefault(key: K, defValue: V): StateValue<K, V> {
        return getValue(key, defValue, true)
    }

    fun getValue(key:K, defValue:V?, loadValue: Boolean): StateValue<K, V> {
        var stateValue = map[key]
        if(stateValue == null){
            //不允许返回null
            val value = valueHandlerCreators?.onCreateStateValue(key) ?: onCreateStateValue(key)
            stateValue = StateValue(key, value)
            // The default is stored at LEVEL_DEFAULT without invalidating, and only for a new
            // entry; an existing entry keeps its value.
            defValue?.let { stateValue.setValue(it, StateValue.LEVEL_DEFAULT, false) }
            map[key] = stateValue
        }
        // Loading and invalidation run for existing entries too, not only for new ones.
        if (loadValue) {
            stateValue.loadValue()
            stateValue.invalidateValue()
        }
        return stateValue

    }

    open fun onCreateStateValue(key:K): ValueHandler<K, V> {
        return ValueHandler()
    }

    /**
     * Each read loads and invalidates the entry before returning its value.
     */
    operator fun get(key: K): V? {
        return getValue(key, true).value
    }

    /**
     * Writes without loading first, at LEVEL_SET.
     */
    operator fun set(key: K, value: V) {
        val stateValue = getValue(key)
        stateValue.setValue(value)
    }

    fun update(key: K, value: V) {
        val stateValue = getValue(key, true)
        // Equal values (by ==) skip the write but still force observers to be notified; otherwise
        // the new value is written at LEVEL_SET.
        if(stateValue.value == value) {
            stateValue.invalidateValue(true)
        }else{
            stateValue.setValue(value)
        }
    }

    fun get(key: K, defValue: V): V {
        // If the handler still yields null after the default was applied, defValue itself is
        // returned.
        val value = getValueWithDefault(key, defValue).value
        return value ?: defValue
    }

    fun set(key: K, value:V, level:Int) {
        getValue(key).setValue(value,level,true)
    }



}
