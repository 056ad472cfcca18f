/*
 * Single-method callback for when the user leaves; as a fun interface, Kotlin callers can pass a
 * lambda.
 */
package com.ixtafen.policy.interf

fun interface OnExitListener {
    fun onExit()
}
