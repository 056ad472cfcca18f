package com.ixtafen.config.core

import com.ixtafen.config.value.RemoteValue

/**
 * Converts a RemoteValue to Long for DataManager's typed getter.
 */
internal object LongGetter:(RemoteValue)->Long{
    override fun invoke(p1: RemoteValue): Long {
        return p1.asLong()
    }

}
