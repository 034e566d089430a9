package co.ixleza.sdk

/**
 * Deferred call that runs the tracker's session-start check.
 */
internal class ShutdownAction(
    private val core: SessionTracker
) : Function0<Unit> {

    fun shutdown() {
        SessionTracker.checkSessionStart(core)
    }

    override fun invoke() {
        shutdown()
    }
}
