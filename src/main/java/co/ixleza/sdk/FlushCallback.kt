/*
 * When invoked, it hands its event and completion callback to EventTracker.storePreverifiedEvent.
 */
package co.ixleza.sdk

internal class FlushCallback(
    private val outer: EventTracker,
    private val event: Event,
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() = execute()
    fun execute() = outer.storePreverifiedEvent(event, callback)
}
