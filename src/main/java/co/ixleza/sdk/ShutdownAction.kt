/*
 * Deferred call that, when invoked, runs the tracker's checkSessionStart.
 */
package co.ixleza.sdk

internal class ShutdownAction(
    private val core: SessionTracker
) : Function0<Unit> {

    fun shutdown() {
        core.checkSessionStart()
    }

    override fun invoke() {
        shutdown()
    }
}
