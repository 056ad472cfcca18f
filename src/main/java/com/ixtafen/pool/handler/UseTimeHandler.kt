/*
 * Tracks a running use-time in seconds: the stored value plus the seconds since the pool's
 * "resumeTime". While "foreground" is true (the default), reads return this live total, and
 * otherwise the last committed value. loadValue seeds the value once from the default preferences,
 * and updateTime commits the live total at level 400, which saves it under "useTime".
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import com.ixtafen.pool.expand.SpfHelper

object UseTimeHandler : ValueHandler<String, Any>() {

    // Stored seconds plus the seconds elapsed since the last resume
    private val time: Int
        get() {
            // Example: stored 30 and resumeTime 5,000 ms ago gives 5000 / 1000 + 30 = 35 seconds.
            val temp = _value as? Int ?: 0
            val delayTime = (System.currentTimeMillis() - StatePool.getLong("resumeTime")).toInt()
            return delayTime / 1000 + temp
        }

    override fun getValue(): Any? {
        return if (StatePool.getBoolean("foreground", true)) {
            time
        } else {
            super.getValue()
        }
    }

    override fun loadValue() {
        // loadValue adds state 2 at its end, so later calls return here, even when nothing was
        // found.
        if (stateValue.hasState(2)) return

        val longValue = SpfHelper.getSpf(SpfHelper.defaultSpfName)?.run {
            if (!contains("useTime")) return@run null
            // A Long is divided by 1000 before use and an Int is taken as is; any other type
            // leaves the value unset.
            when (val temp = all["useTime"]) {
                is Long -> (temp / 1000).toInt()
                is Int -> temp
                else -> null
            }
        }
        longValue?.let {
            // This only stages the value; it is committed at the next invalidateValue.
            setValue(it, 400)
        }
        stateValue.addState(2)
    }

    override fun onValueInvalidated() {
        val spf = SpfHelper.getSpf(SpfHelper.defaultSpfName)?.edit()
        spf
            ?.putInt("useTime", _value as? Int ?: 0)
        spf?.apply()
    }

    override fun setStateValue(stateValue: StateValue<String, Any>) {
        super.setStateValue(stateValue)

        stateValue.addState(4)
    }

    fun updateTime() {
        // Level 400 is at least 200, so the commit takes the change path; if the total is
        // unchanged, nothing is saved.
        setValue(time, 400)
        invalidateValue()
    }
}
