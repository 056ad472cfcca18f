/*
 * Tells one listener that a user property was set, passing its name and its string value.
 */
package com.ixtafen.event.analytics

import com.ixtafen.event.interf.OnEventActionListener

internal class PropertyAddNotifier(private val name: String, private val value: String) : (OnEventActionListener) -> Unit {
    override fun invoke(listener: OnEventActionListener) {
        listener.onAddProperty(name, value)
    }

}
