/*
 * Blank entries read as missing only after check has run.
 */
package com.ixtafen.lib.ad.config

import com.ixtafen.lib.ad.anno.AdType

/**
 * One channel's ad configuration in ixtafen_ad_config.json: the parameter (ad unit) of each ad
 * type. Adapters subclass it with their own fields.
 */
open class AdConfig {
    var parameters: MutableMap<String, String> = mutableMapOf()

    /**
     * The parameter of a type, null when the type is not configured.
     */
    open fun getParameter(@AdType type: String): String? = parameters[type]

    /**
     * Drops blank parameters, so a type left empty counts as not configured.
     */
    open fun check() {
        // check builds a new map. For example, {banner: "u1", video: " "} becomes {banner: "u1"},
        // and getParameter("video") then returns null.
        parameters = parameters.filterValues { it.isNotBlank() }.toMutableMap()
    }
}
