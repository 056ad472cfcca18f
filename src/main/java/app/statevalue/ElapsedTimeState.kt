/*
 * While in the foreground, reports stored seconds plus seconds since `resumeTime`. For example, 30
 * stored and a resume 5000 ms ago gives 35.
 */
package app.statevalue

import app.session.ProxyEntry
import app.session.SessionStore

object ElapsedTimeState : StateHolder<String, Any?>() {
    override fun getValue(): Any? {
        return if (SessionStore.readForeground(true)) {
            ((value as? Int) ?: 0) + ((System.currentTimeMillis() - (SessionStore.getEntry(true, "resumeTime", 0L).holder.getValue() as? Long ?: 0L)).toInt() / 1000)
        } else {
            // In the background the stored value is returned unchanged.
            value
        }
    }

    override fun bindState(stateValue: ProxyEntry<String, Any?>) {
        super.bindState(stateValue)
        // Sets bit 4 on the entry in addition to the base binding.
        stateValue.addFlag(4)
    }
}
