/*
 * Reads the Android system property named by the StateValue's key by reflection on
 * android.os.SystemProperties.get and stores it as a String, which the typed accessors parse.
 * Attaching the handler adds state 8.
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.StateValue

class SystemPropValueHandler : ValueHandler<String, Any>() {

    override fun loadValue() {
        // There is no state guard here, so each loadValue call reads again; any reflection failure
        // is printed and leaves the value as it was.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            get?.isAccessible = true
            val value = get?.invoke(null, stateValue.key)?.toString()
            setValue(value, 500)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun asString(): String? {
        return getValue() as? String
    }

    override fun asInt(): Int? {
        return (getValue() as? String)?.toIntOrNull()
    }

    override fun asLong(): Long? {
        return (getValue() as? String)?.toLongOrNull()
    }

    override fun asFloat(): Float? {
        return (getValue() as? String)?.toFloatOrNull()
    }

    override fun asDouble(): Double? {
        return (getValue() as? String)?.toDoubleOrNull()
    }

    override fun asBoolean(): Boolean? {
        // toBoolean gives true only for "true" in any letter case, so a property such as 1 reads
        // as false.
        return (getValue() as? String)?.toBoolean()
    }


    override fun setStateValue(stateValue: StateValue<String, Any>) {
        super.setStateValue(stateValue)
        stateValue.addState(8)
    }

}
