/*
 * Creates a FilterValueHandler for keys starting with "$ft_" and returns null for any other key.
 */
package com.ixtafen.config

import com.ixtafen.config.pool.FilterValueHandler

internal object FilterValueHandlerFactory : (String) -> FilterValueHandler? {

    override fun invoke(key: String): FilterValueHandler? {
		return if (key.startsWith("\$ft_")) FilterValueHandler(key) else null
    }

}
