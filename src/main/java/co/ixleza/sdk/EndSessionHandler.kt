/*
 * Ends a session when invoked: stamps its end time with the current date, clears the tracker's
 * current session, then passes the ended session to the supplied handler.
 */
package co.ixleza.sdk

import java.util.Date

internal class EndSessionHandler(private val core: SessionTracker) :
    Function2<ActiveSession, (ActiveSession) -> Unit, Unit> {

    fun endSession(unwrappedSession: ActiveSession, unwrappedEndSessionHandler: (ActiveSession) -> Unit) {
        unwrappedSession.endedAt = Date()
        // Cleared before the handler runs, so the handler already finds no current session on the
        // tracker.
        core.session = null
        unwrappedEndSessionHandler(unwrappedSession)
    }

    override fun invoke(session: ActiveSession, handler: (ActiveSession) -> Unit) {
        endSession(session, handler)
    }
}
