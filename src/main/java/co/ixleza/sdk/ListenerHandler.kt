/*
 * When invoked, ignores the ActiveSession it receives and calls stopTimer on the owner
 * EventTracker.
 */
package co.ixleza.sdk

internal class ListenerHandler(
    private val owner: EventTracker
) : Function1<ActiveSession, Unit> {
    fun onEvent(session: ActiveSession) {
        owner.stopTimer()
    }

    override fun invoke(session: ActiveSession) {
        onEvent(session)
    }
}
