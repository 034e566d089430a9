package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.MetricsReport

internal class MetricsReportHandler(private val manager: EventTracker, private val callback: Function1<EventEntity, Unit>) : Function1<MetricsReport, Unit> {
    /**
     * Turns the report into a heartbeat event and filters it. The callback gets the filtered
     * result, and the stored metrics are cleared afterwards.
     */
    fun handleReport(item: MetricsReport) {
        val heartbeat = HeartbeatReport(item)
        val event = manager.generateEvent(heartbeat.name(), 0, null, 0L, 0L, heartbeat.isPersistent, heartbeat.params)
        val filtered = manager.filterEligibleEvent(event)
        callback.invoke(filtered)
        manager.locator.preferenceStore.clearMetrics()
    }

    override fun invoke(item: MetricsReport) {
        handleReport(item)
    }
}
