/*
 * A no-argument callback that does nothing when invoked.
 */
package co.ixleza.sdk

internal object NoOpAction3 : () -> Unit {
    fun doNothing() {}
    override fun invoke() {
        doNothing()
    }
}
