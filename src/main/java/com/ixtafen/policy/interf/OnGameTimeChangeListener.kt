/*
 * Single-method callback reporting a game-time change with a no-limit flag.
 */
package com.ixtafen.policy.interf

fun interface OnGameTimeChangeListener {
    fun onGameTimeChange(noLimit: Boolean)
}
