/*
 * Contract for registering and unregistering listeners of a generic callback type.
 */
package com.ixtafen.event.notifier

/**
 * 监听接口
 */
interface AnalyticsListenable<CALL> {
    fun addListener(CALL: CALL)
    fun removeListener(CALL: CALL)
}
