/*
 * On receiving an entity, which may be null, asks the repository to generate a visit event for the
 * stored visit and website ids. The entity, the request config, the refresh flag and the result
 * callback are passed on inside a MetricsSendHandler.
 */
package co.ixleza.sdk

class SessionFetchCallback(
    private val repository: EventTracker,
    private val visitId: VisitId,
    private val websiteId: WebsiteId,
    private val requestConfig: Event,
    private val forceRefresh: Boolean,
    private val onResult: (List<EventEntity>) -> Unit
) : (EventEntity?) -> Unit {
    override fun invoke(entity: EventEntity?) {
        repository.generateVisitEvent(
            visitId = visitId,
            websiteId = websiteId,
            callback = MetricsSendHandler(repository, requestConfig, forceRefresh, onResult, entity)
        )
    }
}
