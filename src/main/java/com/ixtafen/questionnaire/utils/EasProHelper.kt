/*
 * Sends analytics events to the YFDataAgent SDK only when that SDK is on the runtime classpath,
 * and logs each sent event when debug logging is on.
 */
package com.ixtafen.questionnaire.utils

import com.ixtafen.lib.log.IxtafenLog
import com.zenratra.sdk.dataacqu.YFDataAgent

object EasProHelper {

    /**
     * Computed once when the object is initialised; while it is false, every call to event is
     * silently dropped.
     */
    private var hasEasPro = containsClass()

    // Touching the SDK class tells whether it is bundled
    private fun containsClass(): Boolean {
        return try {
            YFDataAgent.a
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: NoClassDefFoundError) {
            false
        }
    }

    fun event(eventName: String, data: Map<String, Any>) {
        if (hasEasPro) {
            YFDataAgent.trackEvents(eventName, data)
            if (IxtafenLog.isDebug()) {
                IxtafenLog.logEvent("EasPro", eventName, data)
            }
        }
    }
}
