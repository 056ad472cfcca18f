/*
 * Per-key callbacks: one for a parameter's first value, one for each later change.
 */
package com.ixtafen.config.interf

import com.ixtafen.config.value.RemoteValue

interface OnParamChangeListener {
    fun onParamInit(key: String, value: RemoteValue)
    fun onParamValueChange(key: String, oldValue: RemoteValue, newValue: RemoteValue)
}
