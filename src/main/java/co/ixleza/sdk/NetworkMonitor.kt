/*
 * Watches connectivity and records how long the device was offline. onStop registers a default
 * network callback after removing any earlier one, and onStart drops it, so at most one stays
 * registered. markOffline stores the time the connection was lost, and reportOnline turns that
 * time into seconds offline for the metrics collector once isVisible sees a usable transport
 * again. Connectivity manager failures are recorded as SDK error metrics and are not thrown.
 */
package co.ixleza.sdk

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import co.ixleza.sdk.models.metrics.SdkErrorMetric
import java.util.concurrent.TimeUnit

class NetworkMonitor(private val locator: SdkComponents) : LifecycleObserver {
    fun getNetworkCallback(): ConnectivityManager.NetworkCallback? = networkCallback
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // Unregisters the current network callback, if any
    override fun onStart() {
        // The field is cleared before unregistering, so getNetworkCallback returns null even if
        // unregistering throws.
        networkCallback?.let {
            networkCallback = null
            locator.connectivityManager.unregisterNetworkCallback(it)
        }
    }

    // Replaces any registered callback with a new default network callback
    override fun onStop() {
        onStart()
        networkCallback = NetworkStateCallback(this)
        val callback = networkCallback as NetworkStateCallback
        // If registration fails, the failure is recorded and the field still holds the
        // unregistered callback.
        return try {
            locator.connectivityManager.registerDefaultNetworkCallback(
                callback
            )
        } catch (e: Exception) {
            locator.metricsCollector.recordError(
                SdkErrorMetric.ConnectivityManagerCallbackError(
                    e.describeError()
                )
            )
        }
    }

    /**
     * A missing localized message or cause message appears as None.
     */
    private fun Exception.describeError(): String = """
                {"ExceptionType": "${this.javaClass.name}", "LocalizedMessage": "${this.localizedMessage ?: "None"}", "CauseMessage": "${this.cause?.message ?: "None"}"}
                """.trimIndent()

    fun reportOnline() {
        val connected = this.isVisible()
        val offlineSince = locator.preferenceStore.getLostConnectionTime(-1L)
        // -1 means no outage is stored; a loss at 10,000 ms seen at 75,500 ms gives 65 whole
        // seconds.
        if (connected && offlineSince > 0) {
            locator.preferenceStore.setLostConnectionTime(-1L)
            val offlineSeconds =
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - offlineSince)
            SdkLogger.Companion.info("Network available, was offline for $offlineSeconds seconds")
            locator.metricsCollector.addOfflineDuration(offlineSeconds)
        }
    }

    fun markOffline() {
        // Nothing is stored while connected; each call while offline overwrites the stored loss
        // time.
        if (this.isVisible()) return
        SdkLogger.Companion.warn("Network connection disabled!")
        locator.preferenceStore.setLostConnectionTime(System.currentTimeMillis())
    }

    override fun isVisible(): Boolean {
        try {
            val connectivityManager = locator.connectivityManager

            val network = connectivityManager.activeNetwork ?: return false

            val nc = connectivityManager.getNetworkCapabilities(network) ?: return false

            // Only Wi-Fi, cellular, Ethernet and Bluetooth count as connected; any other transport
            // gives false.
            return when {
                nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        } catch (e: Exception) {
            locator.metricsCollector.recordError(
                SdkErrorMetric.ConnectivityManagerCapabilitiesError(
                    e.describeError()
                )
            )
            return false
        }
    }
}
