/*
 * Delivers an event and its merged map of defaults and caller params to one listener when invoked.
 */
package com.ixtafen.event.analytics

import com.ixtafen.event.interf.OnEventActionListener

import java.util.HashMap

internal class MapTrackNotifier(private val event: String, private val params: HashMap<String, Any>) : (OnEventActionListener) -> Unit{
    override fun invoke(listener: OnEventActionListener) {
        listener.onTrackEvent(event, params)
    }
}
