/*
 * A deferred action that calls the given EventTracker's start method when invoked.
 */
package co.ixleza.sdk

class StartTrackingAction(private val owner: EventTracker) : () -> Unit {
    override fun invoke() = run()
    private fun run() =  owner.start()
}
