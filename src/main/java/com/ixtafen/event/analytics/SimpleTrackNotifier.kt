/*
 * Delivers an event to one listener with the copy of the defaults, or with null when no defaults
 * were set.
 */
package com.ixtafen.event.analytics

import com.ixtafen.event.interf.OnEventActionListener

import java.util.HashMap

internal class SimpleTrackNotifier(private val event: String, private val params: HashMap<String, Any>?) : (OnEventActionListener) -> Unit{
    override fun invoke(listener: OnEventActionListener) {
        listener.onTrackEvent(event, params)
    }
}
