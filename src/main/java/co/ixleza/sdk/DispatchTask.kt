/*
 * Callback that sends both lists as one list, the first list's events first, and passes onComplete
 * along.
 */
package co.ixleza.sdk

internal class DispatchTask(
    private val owner: EventTracker,
    private val conversions: List<EventEntity>,
    private val others: List<EventEntity>,
    private val onComplete: () -> Unit
) : () -> Unit {

    override operator fun invoke() = dispatch()

    private fun dispatch() {
        owner.sendEventsList(conversions + others, onComplete)
    }
}
