/*
 * Looks up the StateValue's key in the application's manifest meta-data and exposes the result as
 * a String, which the numeric and boolean accessors parse. The lookup runs in loadValue, guarded
 * by state 2, and attaching the handler adds state 8.
 */
package com.ixtafen.pool.handler

import android.content.pm.PackageManager

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

class MetaValueHandler : ValueHandler<String, Any>() {

    override fun loadValue() {
        if (stateValue.hasState(2)) return
        // With no application this returns before adding state 2, so a later load tries again.
        val context = StatePool.application ?: return
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        // A missing meta-data bundle or a non-String entry stores null.
        setValue(metaData?.getString(stateValue.key), 500)
        stateValue.addState(2)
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
        return (getValue() as? String)?.toBoolean()
    }

    override fun setStateValue(stateValue: StateValue<String, Any>) {
        super.setStateValue(stateValue)
        stateValue.addState(8)
    }

}
