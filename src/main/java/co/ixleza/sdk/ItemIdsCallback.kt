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

        // With null ids a batch of 0 is recorded, and the post still counts as a success.
        tracker.locator.metricsCollector.recordIntensity(ids?.size ?: 0)
        tracker.locator.metricsCollector.recordPostResult(true)
    }

    override fun invoke(ids: List<String>?) {
        onItemIds(ids)
    }
}
