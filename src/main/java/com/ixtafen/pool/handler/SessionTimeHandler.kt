/*
 * While foreground (default true), getValue returns whole seconds since resumeTime plus the stored
 * total; otherwise it returns the stored total. updateTime stores that sum and invalidates the
 * value.
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue

object SessionTimeHandler : ValueHandler<String, Any>() {

    private fun getTime(): Int {
        // Example: resumeTime 5,000 ms ago and a stored 30 give 5 + 30 = 35.
        return (System.currentTimeMillis() - StatePool.getLong("resumeTime")).toInt() / 1000 +
                (_value as? Int ?: 0)
    }

    override fun getValue(): Any? {
        return if(StatePool.getBoolean("foreground", true)) {
            getTime()
        } else {
            super.getValue()
        }
    }

    override fun setStateValue(stateValue: StateValue<String, Any>) {
        super.setStateValue(stateValue)
        stateValue.addState(4)
    }

    fun updateTime() {
        setValue(getTime(), 400)
        invalidateValue()
    }


}
