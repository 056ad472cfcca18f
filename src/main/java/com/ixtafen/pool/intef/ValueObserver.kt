package com.ixtafen.pool.intef

import com.ixtafen.pool.StateValue

/**
 * 数值观察者
 */
interface ValueObserver<K, V> {

    /**
     * 初始化数值
     */
    fun onValueInitialized(target: StateValue<K, V>, value: V) {}

    /**
     * 数值变动后，数值控制器修正后。若有数值变化将调用此回调
     */
    fun onValueUpdated(target: StateValue<K, V>, value: V) {}

    /**
     * 数值变动后，此方法不论数值有没有变化都将调用
     */
    fun onValueChanged(target: StateValue<K, V>, value: V, oldValue: V?) {}

}
