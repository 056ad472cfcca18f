/*
 * Wraps one keyed value whose reading, writing, loading and invalidation are delegated to a
 * swappable ValueHandler, and adds bit flags, a dirty mark and lazily created observer and
 * controller sets. The handler is given its owner at construction and again whenever
 * bindValueHandle swaps it. Writes pass one of the LEVEL constants to the handler, while the STATE
 * constants are distinct bits combined in state.
 */
package com.ixtafen.pool

import com.ixtafen.pool.handler.ValueHandler
import com.ixtafen.pool.imp.ValueControl
import com.ixtafen.pool.imp.ValueObservable
import com.ixtafen.pool.intef.ValueController
import com.ixtafen.pool.intef.ValueObserver

@Suppress("UNUSED")
class StateValue<K, V>(val key: K, private var proxyHandler: ValueHandler<K, V>){
    companion object {
        const val STATE_NOT_DEFAULT_HANDLER = 1 //标识是否是默认处理器,默认为false
        const val STATE_LOADED = 2  //标识是否已从数据源进行过加载.默认为false
        const val STATE_REAL_TIME_DATA = 4 //标识该数据始终都是实时的.默认false
        const val STATE_CONST_DATA = 8 //标识该数据不能修改.默认false
        const val LEVEL_LAST_USE = 200 //新配置从一个已经存在，LEVEL_LAST_USE数据源上读取的数据
        const val LEVEL_DEFAULT = 100 //默认LEVEL_DEFAULT数据源,配置从LEVEL_DEFAULT数据源上读取的数据
        const val LEVEL_NULL = 0 //无数据,未初始化,LEVEL_NULL数据源,未实例化之前的状态
        const val LEVEL_SET = 400    //设置数据时LEVEL_SET数据源,可读写,可取消
        const val LEVEL_UPDATE = 300    //更新数据时LEVEL_UPDATE数据源,可读写
        const val LEVEL_FORCE_SET = 600  //强制LEVEL_FORCE_SET设置数据源,可读写
        const val LEVEL_FORCE_UPDATE = 500   //强制LEVEL_FORCE_UPDATE更新数据为下一个数据源,可读写
    }

    private var dirty: Boolean = false

    var sourceLevel: Int = LEVEL_NULL
        internal set //数据源水平

    internal var _tempSourceLevel = 0

    internal var state: Int = 0 //其它状态,用于扩展需求

    internal var observerSet: ValueObservable<K,V>? = null
    internal var controllerSet: ValueControl<K,V>? = null

    val isDirty: Boolean get() = dirty
    val value: V? get() = proxyHandler.getValue()

    init {
        proxyHandler.setStateValue(this)
        // A new value starts dirty; this assignment skips the flag checks in setDirty.
        dirty = true
    }

    fun loadValue() {
        proxyHandler.loadValue()
    }


    /**
     * Invalidation runs only after loading, and its result is ignored.
     */
    fun loadValue(invalidateValue: Boolean) {
        proxyHandler.loadValue()
        if(invalidateValue){
            proxyHandler.invalidateValue()
        }
    }

    /**
     * When forceNotify is true and the handler reports no invalidation happened, observers are still
     * notified with the current value; a null value notifies nobody.
     */
    fun invalidateValue(forceNotify:Boolean = false) {
        val result = proxyHandler.invalidateValue()
        if(!result && forceNotify){
            proxyHandler.onValueInvalidated()
            // value is read again after onValueInvalidated, so observers get whatever that call
            // left in the handler.
            value?.let { observerSet?.notifyUpdated(this, it) }
        }
    }

    /**
     * Always writes at LEVEL_SET and then always invalidates, unlike the three-argument overload
     * where invalidation is optional.
     */
    fun setValue(o: V?) {
        proxyHandler.setValue(o, LEVEL_SET)
        proxyHandler.invalidateValue()
    }

    fun setValue(o: V, level: Int, invalidate: Boolean) {
        proxyHandler.setValue(o, level)
        if(invalidate){
            proxyHandler.invalidateValue()
        }
    }

    fun addState(i: Int) {
        state = state or i
    }

    fun clearState(i: Int) {
        state = state and i.inv()
    }

    /**
     * hasState needs every bit of i, containState needs any of them and noState needs none; with
     * state 5 (1 or 4), hasState(5) is true, hasState(3) is false, containState(3) is true and
     * noState(2) is true.
     */
    fun hasState(i: Int) = state and i == i

    fun noState(i: Int) = state and i == 0

    fun containState(i: Int) = state and i != 0

    /**
     * The old handler is passed to the new one through copy before the swap, then the new one is
     * attached to this value and the non-default flag is set; nothing else is called on the old
     * handler.
     */
    fun bindValueHandle(proxy: ValueHandler<K, V>) {
        proxy.copy(proxyHandler)
        this.proxyHandler = proxy
        this.proxyHandler.setStateValue(this)
        addState(STATE_NOT_DEFAULT_HANDLER)
    }

    /**
     * Setting dirty is ignored for const data and clearing it is ignored for real-time data, so a
     * value flagged real-time keeps the dirty mark it got at construction.
     */
    fun setDirty(dirty: Boolean) {
        if(dirty) {
            if(hasState(STATE_CONST_DATA)){
                return
            }
        }else if(hasState(STATE_REAL_TIME_DATA)){
            return
        }
        this.dirty = dirty
    }

    fun asString(): String? {
        return proxyHandler.asString()
    }

    fun asInt(): Int? {
        return proxyHandler.asInt()
    }

    fun asLong(): Long? {
        return proxyHandler.asLong()
    }

    fun asFloat(): Float? {
        return proxyHandler.asFloat()
    }

    fun asDouble(): Double? {
        return proxyHandler.asDouble()
    }

    fun asBoolean(): Boolean? {
        return proxyHandler.asBoolean()
    }

    fun registerObserver(observer: ValueObserver<K, V>) {
        // The observer set is created on the first registration; until then the unregister methods
        // do nothing.
        val set = observerSet ?: ValueObservable<K,V>().also { observerSet = it }
        set.registerObserver(observer)
    }

    fun unregisterObserver(observer: ValueObserver<K, V>) {
        observerSet?.unregisterObserver(observer)
    }

    fun unregisterAllObserver() {
        observerSet?.unregisterAll()
    }

    fun registerController(controller: ValueController<K, V>) {
        // Controllers follow the same lazy pattern, kept in a separate ValueControl set.
        val control = controllerSet ?: ValueControl<K,V>().also { controllerSet = it }
        control.registerObserver(controller)
    }

    fun unregisterController(controller: ValueController<K, V>) {
        controllerSet?.unregisterObserver(controller)
    }

    fun unregisterAllController() {
        controllerSet?.unregisterAll()
    }
}
