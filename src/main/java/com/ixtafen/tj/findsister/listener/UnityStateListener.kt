/*
 * Callback with two no-argument hooks, one for success and one for exit.
 */
package com.ixtafen.tj.findsister.listener

interface UnityStateListener {
    fun onSuccess()
    fun onExit()
}
