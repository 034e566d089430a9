/*
 * Saves the metrics event with the force flag, then hands the callback up to three entities in
 * order: the stored first entity, the event given to invoke and the newly saved one, leaving out
 * any that are null.
 */
package co.ixleza.sdk

class MetricsSendHandler(
    private val client: EventTracker,
    private val metrics: Event,
    private val force: Boolean,
    private val callback: (List<EventEntity>) -> Unit,
    private val first: EventEntity?
) : (EventEntity?) -> Unit {
    fun sendWithPrevious(event: EventEntity?) {
        client.saveEventWithVisit(metrics, null, null, force) { savedEvent ->
            val events = mutableListOf<EventEntity>()
            if (first != null) events.add(first)
            if (event != null) events.add(event)
            if (savedEvent != null) events.add(savedEvent)
            callback.invoke(events)
        }
    }

    override fun invoke(event: EventEntity?) {
        sendWithPrevious(event)
    }
}
