/*
 * Nothing is cached here: every getValue call asks EwEventSDK.propertyValue again, so a value set
 * later shows on the next read.
 */
package com.ixtafen.event.pool

import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.handler.ValueHandler

/**
 * Pool handler of the user property name: each read gives the value last set for it (kept as text
 * in "ew_analytics"), or null when it was never set.
 */
internal class PropertyValueHandler(private val name: String) : ValueHandler<String, Any>() {

    override fun getValue(): Any? = EwEventSDK.propertyValue(name)
}
