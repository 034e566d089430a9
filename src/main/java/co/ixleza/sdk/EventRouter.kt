/*
 * Splits a batch of events. Each conversion event goes out as its own request, with its errors
 * ignored. The rest are split by isImmediateDispatch and handed to the tracker, immediate ones
 * first, with callbacks that carry the delayed ones and onDone.
 */
package co.ixleza.sdk

internal class EventRouter(
    private val owner: EventTracker,
    private val onDone: () -> Unit
) : (List<EventEntity>) -> Unit  {

    override operator fun invoke(events: List<EventEntity>) = routeEvents(events)

    private fun routeEvents(allEvents: List<EventEntity>) {
        val conversionEvents = arrayListOf<EventEntity>()

        for (event in allEvents) {
            // The same name test filters these events out of the later lists, so no event takes
            // both paths.
            if (event.name.equals("conversion")) {
                conversionEvents.add(event)
            }
        }

        for (event in conversionEvents) {
            if (event.name.toString() == "conversion") {
                val eventParams = owner.locator.getEventParamsMapper().buildEventParams(event)
                val params = arrayListOf<Pair<String, String>>()
                for (pair in eventParams) {
                    params.add(Pair(pair.first, pair.second))
                }
                // Each conversion event becomes one request whose query comes from the mapper's
                // pairs, sent for the current SDK environment.
                owner.locator.requestSender.sendRequest(params, SdkEnvironment.getEnvironment(), IgnoreErrorHandler)
            }
        }

        val immediateEvents = arrayListOf<EventEntity>()
        val delayedEvents = arrayListOf<EventEntity>()

        val eventsList: List<EventEntity?> = allEvents.filterNot { event -> event.name.equals("conversion") }

        for (entity in eventsList) {
            entity?.let {
                if (it.isImmediateDispatch == true) {
                    immediateEvents.add(it)
                } else {
                    delayedEvents.add(it)
                }
            }
        }

        if (immediateEvents.isNotEmpty()) {
            // immediate events go first, the callbacks take care of the delayed ones
            owner.fetchAndSendEvents(
                immediateEvents,
                DispatchAction(owner, delayedEvents, onDone),
                DispatchTask(owner, immediateEvents, delayedEvents, onDone)
            )
        } else if (delayedEvents.isNotEmpty()) {
            // only send delayed events
            owner.sendEventsList(delayedEvents, onDone)
        } else {
            // With no non-conversion events, onDone runs right away, so callers still get it.
            onDone()
        }
    }
}
