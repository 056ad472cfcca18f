package com.ixtafen.config.core

import com.ixtafen.config.value.RemoteValue

/**
 * Converts a RemoteValue to String for DataManager's typed getter.
 */
internal object StringGetter:(RemoteValue)->String{
    override fun invoke(p1: RemoteValue): String {
         return p1.asString()
    }

}
