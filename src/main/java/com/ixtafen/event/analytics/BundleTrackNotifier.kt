/*
 * Delivers an event and the map that the Bundle overload of logEvent built to one listener when
 * invoked.
 */
package com.ixtafen.event.analytics

import com.ixtafen.event.interf.OnEventActionListener

import java.util.HashMap

internal class BundleTrackNotifier(private val event: String, private val params: HashMap<String, Any>) : (OnEventActionListener) -> Unit{
    override fun invoke(listener: OnEventActionListener) {
        listener.onTrackEvent(event, params)
    }
}
