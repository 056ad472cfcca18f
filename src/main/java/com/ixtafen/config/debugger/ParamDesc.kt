/*
 * Pairs a parameter key with a display name and optional description.
 */
package com.ixtafen.config.debugger

data class ParamDesc(
    val key: String,
    val name: String,
    val desc: String? = null,
)
