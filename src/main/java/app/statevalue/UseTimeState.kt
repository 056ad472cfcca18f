/*
 * Tracks accumulated foreground use time in seconds, persisted under `useTime` in `sp_ixtafen`.
 * `getValue` adds the time elapsed since `resumeTime` while in the foreground. `load` offers the
 * stored amount at priority 400, which outranks the 200 and 150 levels used elsewhere.
 */
package app.statevalue

import android.content.SharedPreferences
import app.session.ProxyEntry
import app.session.SessionStore
import com.ixtafen.service.core.DetailedLogSwitch

object UseTimeState : StateHolder<String, Any?>() {

    private const val KEY = "useTime"

    override fun getValue(): Any? {
        return if (SessionStore.readForeground(true)) {
            ((value as? Int) ?: 0) + ((System.currentTimeMillis() - (SessionStore.getEntry(true, "resumeTime", 0L).holder.getValue() as? Long ?: 0L)).toInt() / 1000)
        } else {
            value
        }
    }

    override fun load() {
        // Bit 2 limits loading to once per bound entry.
        if ((stateValue.flags and 2) == 2) return
        getPreferences()?.takeIf { it.contains(KEY) }?.all?.get(KEY)?.let {
            when (it) {
                is Long -> {
                    // A Long is read as milliseconds and converted to seconds, so 90000L gives 90.
                    offerValue(400, (it / 1000L).toInt())
                }

                is Int -> {
                    // An Int is taken as seconds as is.
                    offerValue(400, it)
                }

                else -> {}
            }
        }
        stateValue.addFlag(2)
    }

    override fun save() {
        getPreferences()?.edit()?.apply {
            // Always written as an Int of seconds. A non-Int value is stored as 0.
            putInt(KEY, value as? Int ?: 0)
        }?.apply()
    }

    override fun bindState(stateValue: ProxyEntry<String, Any?>) {
        super.bindState(stateValue)
        // Sets bit 4 on the entry in addition to the base binding.
        stateValue.addFlag(4)
    }

    private fun getPreferences(): SharedPreferences? = DetailedLogSwitch.getPreferences("sp_ixtafen")
}
