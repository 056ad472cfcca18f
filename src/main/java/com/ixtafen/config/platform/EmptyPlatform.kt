/*
 * A Platform that yields nothing: get returns null for every key, canChangeValue returns null, and
 * afterGetValue does nothing.
 */
package com.ixtafen.config.platform

import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.pool.StateValue

/**
 * Its own name and spTag keep any stored data apart from the other platforms' SharedPreferences
 * entries.
 */
class EmptyPlatform : Platform() {
    override val name: String
        get() = "empty"

    override val spTag: String
        get() = "empty_config_data"

    override fun afterUpdate(stateValue: StateValue<String, Any>, updated: Boolean) {
        TODO("Not yet implemented")
    }

    override fun update(stateValue: StateValue<String, Any>, priority: Int?): Boolean {
        TODO("Not yet implemented")
    }

    override fun afterGetValue(key: String, value: RemoteValue, fromCache: Boolean) {
    }

    override fun canChangeValue(key: String): Boolean? {
        return null
    }

    override fun get(key: String): InnerRemoteValue? {
        return null
    }
}
