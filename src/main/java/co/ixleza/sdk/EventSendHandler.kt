/*
 * Sends a single event and then an empty list, or sends only the empty list right away when the
 * event is null.
 */
package co.ixleza.sdk

class EventSendHandler(private val client: EventTracker) : (EventEntity?) -> Unit {
    fun handleEvent(event: EventEntity?) {
        if (event == null) {
            client.sendEventsList(emptyList())
            return
        }

        client.sendEvent(event) { _ ->
            client.sendEventsList(emptyList())
        }
    }

    override fun invoke(event: EventEntity?) {
        handleEvent(event)
    }
}
