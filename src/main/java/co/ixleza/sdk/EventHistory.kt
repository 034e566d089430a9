/*
 * Keeps a rolling history of events plus one separate user event. Events named "user" replace the
 * user slot, and all others go to a list capped at ten. getEvents returns a snapshot with the user
 * event, if set, first, and clear empties both.
 */
package co.ixleza.sdk

/**
 * Keeps the last ten events and, separately, the latest user event.
 */
class EventHistory(private val locator: SdkComponents) : EventManager {

    fun setEvents(events: MutableList<Event>) {
        this.events = events
    }

    fun getRecentEvents(): List<Event> {
        return events
    }


    override fun recordEvent(event: Event) {
        when {
            event.name() == "user" -> {
                setUserEvent(event)
            }

            else -> {
                // At ten items the oldest is dropped before adding. Only one is removed per call,
                // so a longer list stored by setEvents keeps its length.
                if(events.size > 9) {
                    events.removeAt(0)
                }
                events.add(event)
            }
        }
    }

    override fun clear() {
        events.clear()
        setUserEvent(null)
    }

    private var userEvent:Event? = null
    private var events: MutableList<Event> = ArrayList()

    override fun getUserEvent():Event? {
        return userEvent?.let {
            userEvent
        }
    }

    override fun setUserEvent(event: Event?) {
        userEvent = event
    }

    override fun getEvents():List<Event> {
        // Copies the list first, so callers never see later changes.
        return events.toList().let {
            getUserEvent()?.let {next ->
                (listOf(next) +it).toList()
            } ?: it
        }
    }

    companion object {
        var instance: EventHistory? = null
    }
}
