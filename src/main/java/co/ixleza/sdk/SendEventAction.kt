/*
 * When invoked, passes the event to the tracker's storePreverifiedEvent, with NoOpTask2 as the
 * second argument.
 */
package co.ixleza.sdk

internal class SendEventAction(private val tracker: EventTracker, private val event: Event) : Function0<Unit> {
    override fun invoke() {
        tracker.storePreverifiedEvent(event, NoOpTask2)
    }
}
