/*
 * Declares the add and remove contract that AnalyticsChangeNotifier implements.
 */
package com.ixtafen.config.notifier

interface AnalyticsListenable<CALL> {
    fun addListener(listener: CALL)
    fun removeListener(listener: CALL)
}
