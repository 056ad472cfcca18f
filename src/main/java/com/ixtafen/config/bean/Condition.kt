/*
 * Decides whether a condition holds now, from an optional end-time check and, when events are
 * supported, required property values.
 */
package com.ixtafen.config.bean

import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.event.EwEventSDK

data class Condition internal constructor(
        val version: Int,
        val limitEndTime: Boolean? = null,
        val time: Long = 0,
        val properties: Map<String, String>? = null) {

    val isMatch: Boolean
        get() {
            // True fails once now passes time, false fails until then, null skips it; e.g. time
            // 1000, now 1500, true returns false.
            if ((limitEndTime == true && System.currentTimeMillis() > time) ||
                    limitEndTime == false && System.currentTimeMillis() <= time) {
                return false
            }
            // Without event support, properties are ignored and only time matters.
            if (ConfigLibCheck.supportEvent) {
                if (properties != null) {
                    for ((key, value) in properties) {
                        if (value != EwEventSDK.propertyValue(key)) {
                            return false
                        }
                    }
                }
            }
            return true
        }
}
