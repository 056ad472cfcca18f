/*
 * Converts a RemoteValue to Boolean for DataManager's typed getter.
 */
package com.ixtafen.config.core

import com.ixtafen.config.value.RemoteValue

internal object BooleanGetter : (RemoteValue) -> Boolean {
    override fun invoke(p1: RemoteValue): Boolean {
        return p1.asBoolean()
    }
}
