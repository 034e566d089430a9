/*
 * Relays Android connectivity callbacks to a NetworkMonitor: an available network reports online,
 * and a lost one marks offline.
 */
package co.ixleza.sdk

import android.net.ConnectivityManager
import android.net.Network

class NetworkStateCallback(private val owner: NetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        owner.reportOnline()
    }

    override fun onLost(network: Network) {
        owner.markOffline()
    }
}
