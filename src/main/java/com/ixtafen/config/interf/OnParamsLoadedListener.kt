/*
 * Single-method callback interface, implemented by whoever waits for remote parameters.
 */
package com.ixtafen.config.interf

/**
 * Told once the main remote source has loaded its parameters.
 */
interface OnParamsLoadedListener {
    fun onParamsLoaded()
}
