package co.ixleza.sdk

/**
 * Counts a failed post in the metrics; ItemIdsCallback counts the successful ones.
 */
class ResetCallback(
    private val tracker: EventTracker
) : Function0<Unit> {
    fun onReset() {
        tracker.locator.metricsCollector.recordPostResult(false)
    }

    override fun invoke() {
        onReset()
    }
}
