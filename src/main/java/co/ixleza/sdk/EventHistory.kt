package co.ixleza.sdk

/**
 * Keeps the last ten events and, separately, the latest user event.
 */
class EventHistory(private val locator: SdkComponents) : EventManager {

    fun setEvents(events: MutableList<Event>) {
        this.events = events
    }

    fun getEvents2(): List<Event> {
        return events
    }


    /**
     * Records the event. A user event replaces the stored user event. Any other event joins a list
     * capped at ten, and the oldest is dropped first.
     */
    override fun removeEvent(event: Event) {
        when {
            event.name() == "user" -> {
                addEvent(event)
            }

            else -> {
                if(events.size > 9) {
                    events.removeAt(0)
                }
                events.add(event)
            }
        }
    }

    override fun clear() {
        events.clear()
        addEvent(null)
    }

    private var userEvent:Event? = null
    private var events: MutableList<Event> = ArrayList()

    override fun getNextEvent():Event? {
        return userEvent?.let {
            userEvent
        }
    }

    override fun addEvent(event: Event?) {
        userEvent = event
    }

    /**
     * Returns a copy with the user event first, if there is one, followed by up to ten others,
     * oldest first.
     */
    override fun getEvents():List<Event> {
        return events.toList().let {
            getNextEvent()?.let {next ->
                (listOf(next) +it).toList()
            } ?: it
        }
    }

    companion object {
        var instance: EventHistory? = null
    }
}
