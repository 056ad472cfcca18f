/*
 * Builds StatePool handlers for keys prefixed pp_ and strips the prefix, so "pp_level" gives
 * PropertyValueHandler("level"); other keys yield null.
 */
package com.ixtafen.event.analytics

import com.ixtafen.event.pool.PropertyValueHandler

internal object PropertyHandlerFactory : (String) -> PropertyValueHandler? {
    override fun invoke(key: String): PropertyValueHandler? {
        return if (key.startsWith("pp_")) {
            PropertyValueHandler(key.substring(3))
        } else null
    }
}
