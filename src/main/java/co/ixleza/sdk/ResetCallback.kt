package co.ixleza.sdk

/**
 * Turns metrics collection off. ItemIdsCallback turns it back on.
 */
class ResetCallback(
    private val tracker: EventTracker
) : Function0<Unit> {
    fun onReset() {
        tracker.locator.metricsCollector.setEnabled(false)
    }

    override fun invoke() {
        onReset()
    }
}
