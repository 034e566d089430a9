package co.ixleza.sdk

import java.util.Date

/**
 * Starts a session while the app is in the foreground and ends it when the app is no longer in the foreground.
 */
internal class SessionTracker(private val locator: SdkRepository) : SdkStateObserver {
    private  var startSessionHandler: ((ActiveSession) -> Unit)? = null
    private var endSessionHandler: ((ActiveSession) -> Unit)? = null
    private var session: ActiveSession? = null

    /**
     * Ends the session only when the app has left the foreground, a session exists and an end
     * handler is set.
     */
    private fun endSessionIfInactive() {
        if (!locator.getActivityCallbacks().isForeground()) {
            session?.let { NullSafeUtils.letBoth(it, endSessionHandler, EndSessionHandler(this)) }
        }
    }

    private fun startSessionIfActive() {
            // Requiring a null session keeps a repeated foreground signal from starting a second
            // session.
            if (locator.getActivityCallbacks().isForeground() && session == null) {
                ActiveSession(Date()).also {
                    session = it
                    startSessionHandler?.let { it1 -> it1(it) }
                }
            }
        }

    /**
     * Drops the handlers and the session without calling the end handler.
     */
    override fun refresh() {
        startSessionHandler = null
        endSessionHandler = null
        session = null
    }

    override fun observeState(startSessionHandler: (ActiveSession) -> Unit, endSessionHandler: (ActiveSession) -> Unit) {
        this.startSessionHandler = startSessionHandler
        this.endSessionHandler = endSessionHandler
        // Checks the current state before the listeners register, so an app already in the
        // foreground gets a session at once.
        startSessionIfActive()
        locator.getActivityCallbacks().registerListeners(ForegroundCallback(this), BackgroundCallback(this))
    }

    override fun getState(): ActiveSession? = session

    companion object {
        var instance: SessionTracker? = null
    }

}
