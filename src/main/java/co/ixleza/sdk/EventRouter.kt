package co.ixleza.sdk

internal class EventRouter(
    private val owner: EventTracker,
    private val onDone: () -> Unit
) : (List<EventEntity>) -> Unit  {

    override operator fun invoke(events: List<EventEntity>) = routeEvents(events)

    /**
     * Conversion events are sent one by one as separate requests whose errors are ignored; they
     * never go through the batch dispatch below.
     */
    private fun routeEvents(fulllist: List<EventEntity>) {
        val conversionEvents = arrayListOf<EventEntity>()

        for (w in fulllist) {
            if (w.name.equals("conversion")) {
                conversionEvents.add(w)
            }
        }

        for (w in conversionEvents) {
            if ( w.name.toString() == "conversion") {
                val x = (owner.locator as AppServiceLocator).getConfiguration().buildEventParams(w)
                val params = arrayListOf<Pair<String, String>>()
                for (pair in x) {
                    params.add(Pair(pair.first, pair.second))
                }
                (owner.locator as AppServiceLocator).taskExecutor.sendRequest(params, SdkEnvironment.getEnvironment(), IgnoreErrorHandler)
            }
        }

        val immediateEvents = arrayListOf<EventEntity>()
        val delayedEvents = arrayListOf<EventEntity>()

        val eventsList: List<EventEntity?> = fulllist.filterNot { event -> event.name.equals("conversion") }

        for (entity in eventsList) {
            entity?.let {
                // A null isImmediateDispatch counts as delayed.
                if (it.isImmediateDispatch == true) {
                    immediateEvents.add(it)
                } else {
                    delayedEvents.add(it)
                }
            }
        }

        val events = Pair(immediateEvents, delayedEvents)

        val (ie, de) = events

        if (ie.isNotEmpty()) {
            // immediate events go first, the callbacks take care of the delayed ones
            owner.fetchAndSendEvents(
                immediateEvents,
                DispatchAction(owner, de, onDone),
                DispatchTask(owner, ie, de, onDone)
            )
        } else if (de.isNotEmpty()) {
            // only send delayed events
            owner.sendEventsList(delayedEvents, onDone)
        } else {
            // onDone still runs when there is nothing to send, so callers are never left waiting.
            onDone()
        }
    }
}
