package com.ixtafen.pool.intef

import com.ixtafen.pool.StateValue

/**
 * 数值控制器，所有数值实际增减都会经过这里
 */
interface ValueController<K, V> {

    /**
     * 初始化数值
     */
    fun onInitializeValue(target: StateValue<K, V>, value: V, flag: Int): V  = value

    /**
     * 改变数值
     */
    fun onChangeValue(target: StateValue<K, V>, value: V, flag: Int, oldValue: V?): V = value

}
