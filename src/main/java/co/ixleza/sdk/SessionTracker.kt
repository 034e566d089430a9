/*
 * Tracks at most one ActiveSession, opened while the app is in the foreground. observeState stores
 * the start and end handlers, tries to open a session at once, then registers ShutdownAction and
 * FlushAction with the activity callbacks. refresh drops the session and both handlers.
 */
package co.ixleza.sdk

import java.util.Date

/**
 * Starts a session while the app is in the foreground and ends it when the app is no longer in the foreground.
 */
class SessionTracker(private val locator: SdkComponents) : SdkStateObserver {
    private  var startSessionHandler: ((ActiveSession) -> Unit)? = null
    private var endSessionHandler: ((ActiveSession) -> Unit)? = null
    var session: ActiveSession? = null

    fun checkSessionEnd() {
        if (!locator.getActivityCallbacks().isInForeground()) {
            // Nothing runs while the app is still in the foreground or no session is open.
            session?.let { letBoth(it, endSessionHandler, EndSessionHandler(this)) }
        }
    }

    fun checkSessionStart() {
            // The null check keeps repeated checks from replacing an open session or firing the
            // start handler twice.
            if (locator.getActivityCallbacks().isInForeground() && session == null) {
                ActiveSession(Date()).also {
                    session = it
                    startSessionHandler?.let { it1 -> it1(it) }
                }
            }
        }

    override fun refresh() {
        startSessionHandler = null
        endSessionHandler = null
        session = null
    }

    override fun observeState(startSessionHandler: (ActiveSession) -> Unit, endSessionHandler: (ActiveSession) -> Unit) {
        this.startSessionHandler = startSessionHandler
        this.endSessionHandler = endSessionHandler
        checkSessionStart()
        locator.getActivityCallbacks().registerListeners(ShutdownAction(this), FlushAction(this))
    }

    override fun getState(): ActiveSession? = session

    companion object {
        var instance: SessionTracker? = null
    }

}
