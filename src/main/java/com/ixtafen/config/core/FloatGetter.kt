package com.ixtafen.config.core

import com.ixtafen.config.value.RemoteValue

/**
 * Converts a RemoteValue to Float for DataManager's typed getter.
 */
internal object FloatGetter:(RemoteValue)->Float{
    override fun invoke(p1: RemoteValue): Float {
         return p1.asFloat()
    }

}
