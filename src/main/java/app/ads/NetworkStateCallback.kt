/*
 * ConnectivityManager callback that keeps the set of networks reported available and switches
 * SdkX.executeImmediately, calling every pending SdkX callback with the new state.
 */
package app.ads

import android.net.ConnectivityManager
import android.net.Network

/**
 * Follows the network: while it is up, SdkX runs commands at once; when it comes back, the held
 * ones run.
 */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    /**
     * Because this is a set, losing one of several networks leaves the state on until the last one
     * goes.
     */
    private val availableNetworks = mutableSetOf<Network>()

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        availableNetworks.add(network)
        SdkX.executeImmediately = true
        // Runs on every onAvailable, so callbacks can receive true several times as more networks
        // come up.
        SdkX.pendingCallbacks.forEach { it(true) }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        availableNetworks.remove(network)
        if (availableNetworks.isEmpty()) {
            SdkX.executeImmediately = false
            SdkX.pendingCallbacks.forEach { it(false) }
        }
    }
}
