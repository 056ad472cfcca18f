/*
 * Receives property updates and tracked events whose parameters come as an optional read-only Map.
 */
package com.ixtafen.event.interf

interface OnEventActionListener {
    fun onAddProperty(name: String, value: String)

    fun onTrackEvent(name: String, params: Map<String, Any>?)
}
