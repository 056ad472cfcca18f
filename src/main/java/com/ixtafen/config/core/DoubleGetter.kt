package com.ixtafen.config.core

import com.ixtafen.config.value.RemoteValue

/**
 * Converts a RemoteValue to Double for DataManager's typed getter.
 */
internal object DoubleGetter:(RemoteValue)->Double{
    override fun invoke(p1: RemoteValue): Double {
        return p1.asDouble()
    }

}
