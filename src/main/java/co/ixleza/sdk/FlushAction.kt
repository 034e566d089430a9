/*
 * Callback that runs the session tracker's session-end check when invoked.
 */
package co.ixleza.sdk

internal class FlushAction(
    private val owner: SessionTracker
) : () -> Unit {

    override operator fun invoke() = flush()

    private fun flush() {
        owner.checkSessionEnd()
    }
}
