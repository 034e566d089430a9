package co.ixleza.sdk

/**
 * Flushes only when the status repository's status allows running Postman.
 */
class PostmanCheckAction(
    private val owner: EventTracker
) : () -> Unit {
    override fun invoke() = runIfPostmanAllowed()
    private fun runIfPostmanAllowed() {
        if (owner.locator.getStatusRepository().status.allowsRunningPostman()) {
            owner.flush()
        }
    }
}
