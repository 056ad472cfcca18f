/*
 * Like the per-key callbacks, plus onParamsLoaded to signal that the parameters have loaded.
 */
package com.ixtafen.config.interf

import com.ixtafen.config.value.RemoteValue

interface OnParamsListener {
    fun onParamsLoaded()
    fun onParamsInit(key: String, value: RemoteValue)
    fun onParamsChange(key: String, oldValue: RemoteValue, newValue: RemoteValue)
}
