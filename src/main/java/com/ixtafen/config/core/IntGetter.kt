package com.ixtafen.config.core

import com.ixtafen.config.value.RemoteValue

/**
 * Converts a RemoteValue to Int for DataManager's typed getter.
 */
internal object IntGetter : (RemoteValue) -> Int {
    override fun invoke(p1: RemoteValue): Int {
        return p1.asInt()
    }
}
