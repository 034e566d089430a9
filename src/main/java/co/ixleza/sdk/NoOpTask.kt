/*
 * Single shared callback whose invocation has no effect at all.
 */
package co.ixleza.sdk

internal object NoOpTask : () -> Unit {
    override operator fun invoke() {
        doNothing()
    }

    private fun doNothing() {}
}
