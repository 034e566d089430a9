/*
 * Builds a new NetworkMonitor around the locator on every invocation; nothing is cached.
 */
package co.ixleza.sdk

internal class NetworkMonitorFactory(
    private val locator: AppServiceLocator
) : Function0<NetworkMonitor> {
    override fun invoke(): NetworkMonitor = NetworkMonitor(locator)
}
