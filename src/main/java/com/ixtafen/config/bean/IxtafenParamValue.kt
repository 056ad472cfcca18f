/*
 * A candidate value with its filter strings and optional pair.
 */
package com.ixtafen.config.bean

data class IxtafenParamValue(val value: String, val filters: Array<String>, val abTest: Pair<String, String>?)
