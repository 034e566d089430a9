/*
 * Callback that hands each session it receives to the tracker, which sends it as a session event.
 */
package co.ixleza.sdk

class SessionCallback(
    private val tracker: EventTracker
) : Function1<ActiveSession, Unit> {
    fun onSession(session: ActiveSession) {
        tracker.sendSessionEvent(session)
    }

    override fun invoke(session: ActiveSession) {
        onSession(session)
    }
}
