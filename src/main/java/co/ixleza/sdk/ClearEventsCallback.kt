/*
 * When invoked, this sends the given stored events through the tracker with a completion callback
 * that does nothing.
 */
package co.ixleza.sdk

class ClearEventsCallback(
    private val tracker: EventTracker,
    private val events: List<EventEntity>
) : Function0<Unit> {
    fun run() {
        tracker.sendEventsList(events, NoOpSendCallback)
    }

    override fun invoke() {
        run()
    }
}
