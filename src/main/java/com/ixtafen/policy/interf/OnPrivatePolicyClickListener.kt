/*
 * PolicyCallbackAdapter implements it and forwards each answer to a ConsentListener.
 */
package com.ixtafen.policy.interf

/**
 * The user's final answer to the privacy dialog: accepted, or left the game.
 */
interface OnPrivatePolicyClickListener {
    fun onAccept()

    fun onExit()
}
