/*
 * When invoked, passes every event except the first to the tracker's removeAll.
 */
package co.ixleza.sdk

class DropFirstEventAction(private val dispatcher: EventTracker, private val events:List<Event>): () -> Unit {
    fun dispatchTail() = dispatcher.removeAll(events.drop(1))
    override fun invoke() = dispatchTail()
}
