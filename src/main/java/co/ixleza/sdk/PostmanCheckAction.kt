package co.ixleza.sdk

/**
 * Flushes only when the network monitor's status allows running Postman.
 */
class PostmanCheckAction(
    private val owner: EventTracker
) : () -> Unit {
    override fun invoke() = runIfPostmanAllowed()
    private fun runIfPostmanAllowed() {
        // The cast throws if the locator is not an AppServiceLocator.
        if ((owner.locator as AppServiceLocator).getNetworkMonitor().status.allowsRunningPostman()) {
            owner.flush()
        }
    }
}
