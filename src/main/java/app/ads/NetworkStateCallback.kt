package app.ads

import android.net.ConnectivityManager
import android.net.Network

/**
 * Follows the network: while it is up, SdkX runs commands at once; when it comes back, the held
 * ones run.
 */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        SdkX.executeImmediately = true
        SdkX.pendingCallbacks.forEach { it(true) }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        SdkX.executeImmediately = false
        SdkX.pendingCallbacks.forEach { it(false) }
    }
}
