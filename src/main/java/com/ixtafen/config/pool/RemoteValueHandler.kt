/*
 * Fills pooled online parameters from the main remote source, using the STATE_LOADED flag to tell
 * a first load from a reload.
 */
package com.ixtafen.config.pool

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.pool.StateValue
import com.ixtafen.pool.handler.ValueHandler

/**
 * Pool handler of an online parameter: each load has the main remote source's manager update the
 * value (forced values, then the platform's). The flag passed is true on the first load only.
 */
internal class RemoteValueHandler : ValueHandler<String, Any>() {

    override fun loadValue() {
        val first = stateValue.noState(StateValue.STATE_LOADED)
        EwConfigSDK.mainRemoteSource_.getProxy().updateValueHandler(stateValue, first)
        // Set only after the update returns, so if the update throws, the next load still counts
        // as the first.
        stateValue.addState(StateValue.STATE_LOADED)
    }
}
