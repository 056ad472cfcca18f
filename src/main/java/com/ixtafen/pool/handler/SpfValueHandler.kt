/*
 * Backs a StateValue with one SharedPreferences key. loadValue reads the stored value once,
 * guarded by state 2, and falls back to initCallback. onValueInvalidated writes the current value
 * back with apply. The file comes from the given Context when there is one, otherwise from
 * SpfHelper's cache.
 */
package com.ixtafen.pool.handler

import android.content.Context
import android.content.SharedPreferences

import com.ixtafen.pool.expand.SpfHelper

class SpfValueHandler : ValueHandler<String, Any> {

    private val context: Context?
    private val spfName: String?
    private val key: String
    private val initCallback: (() -> Any?)?

    constructor(key: String, spfName: String, initCallback: (() -> Any?)?) : super() {
        this.context = null
        this.spfName = spfName
        this.key = key
        this.initCallback = initCallback
    }

    constructor(context: Context, key: String, spfName: String, initCallback: (() -> Any?)? = null) : super() {
        this.context = context
        this.spfName = spfName
        this.key = key
        this.initCallback = initCallback
    }

    constructor(key: String) : super() {
        this.context = null
        this.spfName = null
        this.key = key
        this.initCallback = null
    }

    companion object {
        fun newInstance(
            key: String,
            spfName: String,
            initCallback: (() -> Any?)? = null
        ): SpfValueHandler = SpfValueHandler(key, spfName, initCallback)
    }

    private val spf: SharedPreferences?
        get() {
            val mSpfName = spfName ?: SpfHelper.defaultSpfName
            return if (context != null) {
                context.getSharedPreferences(mSpfName, Context.MODE_PRIVATE)
            } else {
                SpfHelper.getSpf(mSpfName)
            }
        }

    private val savedValue: Any?
        get() = spf?.run { if (contains(key)) all?.get(key) else null }

    override fun loadValue() {
        if (stateValue.hasState(2)) return

        val savedValue = savedValue
        if (savedValue != null) {
            setValue(savedValue, 200)
        } else {
            // initCallback runs only when nothing is stored, and a null result leaves the value
            // unset; state 2 is added either way.
            val initValue = initCallback?.invoke()
            if (initValue != null) {
                setValue(initValue, 150)
            }
        }
        stateValue.addState(2)
    }

    override fun onValueInvalidated() {
        val value = _value
        val editor = spf?.edit()
        // Types other than Int, Boolean, Float, Long and String match no branch, so nothing is
        // written for them, though apply still runs.
        when(value) {
            null -> editor?.remove(key)
            is Int -> editor?.putInt(key, value)
            is Boolean -> editor?.putBoolean(key, value)
            is Float -> editor?.putFloat(key, value)
            is Long -> editor?.putLong(key, value)
            is String -> editor?.putString(key, value)
        }
        editor?.apply()
    }

}
