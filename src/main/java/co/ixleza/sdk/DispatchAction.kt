/*
 * Deferred call that, when invoked, passes its tracker, event list and completion callback to
 * EventTracker.fetchAndSendEvents.
 */
package co.ixleza.sdk

internal class DispatchAction(
    private val owner: EventTracker,
    private val items: List<EventEntity>,
    private val onDone: () -> Unit
) : Function0<Unit> {

    fun dispatch() {
        EventTracker.fetchAndSendEvents(owner, items, onDone)
    }

    override fun invoke() {
        dispatch()
    }
}
