package co.ixleza.sdk

class ItemIdsCallback(
    private val tracker: EventTracker
) : Function1<List<String>?, Unit> {
    fun onItemIds(ids: List<String>?) {
        // Null or empty lists skip the delete step entirely.
        ids?.takeIf { it.isNotEmpty() }?.let {
            tracker.locator.eventDao.deleteEvents(it.toList())
            tracker.locator.eventDao.endTransaction()
            tracker.batchDeleted()
        }

        // With null ids the interval is set to 0, and metrics are enabled anyway.
        tracker.locator.metricsCollector.setReportInterval(ids?.size ?: 0)
        tracker.locator.metricsCollector.setEnabled(true)
    }

    override fun invoke(ids: List<String>?) {
        onItemIds(ids)
    }
}
