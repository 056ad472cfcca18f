/*
 * Callback for setting a string property and for tracking a named event with optional HashMap
 * parameters.
 */
package com.ixtafen.event.interf

@Deprecated("建议使用OnEventActionListener", ReplaceWith("OnEventActionListener", "com.ixtafen.event.interf.OnEventActionListener"))
interface OnAnalyticsListener {
    fun onAddProperty(name: String, value: String)

    fun onTrackEvent(name: String, params: HashMap<String, Any>?)
}
