/*
 * Zero-argument callback that does nothing, for callers that need a non-null action.
 */
package co.ixleza.sdk

internal object NoOpTask2 : () -> Unit {
    override fun invoke() = doNothing()
    fun doNothing() {}
}
