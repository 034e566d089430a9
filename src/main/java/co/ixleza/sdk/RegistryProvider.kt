/*
 * Supplies an EventHistory by calling EventHistoryHolder.getOrCreateInstance with the stored
 * locator on each invocation.
 */
package co.ixleza.sdk

class RegistryProvider(private val context: AppServiceLocator) : () -> EventHistory {
    override fun invoke(): EventHistory = EventHistoryHolder.getOrCreateInstance(context)
}
