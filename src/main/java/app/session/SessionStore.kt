/*
 * Singleton string-keyed state registry. createHolder gives sessionTime, useTime and useDays their
 * own holders and leaves other keys to the base class. readForeground reads the foreground entry
 * and falls back to the given value when the holder's value is null or not a Boolean.
 */
package app.session

import app.statevalue.ElapsedTimeState
import app.statevalue.FunctionValueState
import app.statevalue.StateHolder
import app.statevalue.UseTimeState
import registry.StateRegistry
import java.util.concurrent.ConcurrentHashMap

object SessionStore : StateRegistry<String>(1) {

    init {
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
    }

    fun readForeground(value: Boolean) =
        (obtain(true, "foreground", value).handler.getValue() as? Boolean) ?: value

    override fun createHolder(key: String): StateHolder<String, *> {
        return when (key) {
            "sessionTime" -> ElapsedTimeState
            "useTime" -> UseTimeState
            "useDays" -> FunctionValueState(ContextHandler.instance)
            else -> super.createHolder(key)
        }
    }
}
