/*
 * This callback, run for a sent event, hands the list minus its first entry back to the tracker's
 * sendEventsList with the same completion.
 */
package co.ixleza.sdk

class DispatchRemainingEvents(
    private val owner: EventTracker,
    private val events: List<EventEntity>,
    private val onComplete: () -> Unit
) : (EventEntity) -> Unit {
    override fun invoke(event: EventEntity) = dispatchRemaining(event)
    private fun dispatchRemaining(event: EventEntity) {
        // The first entry is always dropped, whichever event is passed in; an empty or single-item
        // list becomes empty.
        val adjustedList = events.drop(n = 1)
        owner.sendEventsList(adjustedList, onComplete)
    }
}
