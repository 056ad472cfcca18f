/*
 * Lets callers register and unregister listeners of any type CALL.
 */
package com.ixtafen.policy.util

/**
 * 监听接口
 */
interface PolicyListenable<CALL> {
    fun addListener(listener: CALL)
    fun removeListener(listener: CALL)
}
