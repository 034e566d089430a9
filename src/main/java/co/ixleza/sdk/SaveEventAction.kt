/*
 * A deferred action that saves its event through saveEventRegular, passing false and EmptyAction.
 */
package co.ixleza.sdk

class SaveEventAction(
    private val owner: EventTracker,
    private val event: Event,
) : () -> Unit {
    override fun invoke() = run()
    private fun run() {
        owner.saveEventRegular(event, false, EmptyAction)
    }
}
