/*
 * Callback with two no-argument hooks, one fired at a start and one at an end.
 */
package com.ixtafen.tj.findsister.listener

interface EasyAnimListener {
    fun onStart()

    fun onEnd()
}
