/*
 * Broadcast receiver that handles only intents with the action given at construction: it reads the
 * active network, stores the connected state in the shared isNetworkConnected flag and passes that
 * state to each callback in networkCallbacks.
 */
package com.ixtafen.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

@Suppress("DEPRECATION", "unused")
class NetworkChangeReceiver(
    val expectedAction: String,
    val connectivityManager: ConnectivityManager
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != null && intent.action.equals(
                expectedAction
            )
        ) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            // A null active network counts as disconnected.
            val isConnected = activeNetwork?.isConnected ?: false
            isNetworkConnected = isConnected
            networkCallbacks.forEach { it(isConnected) }
        }
    }
}
