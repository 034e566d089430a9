/*
 * Shared invokable that does nothing, usable wherever a Function0 is required.
 */
package co.ixleza.sdk

internal object NoOpVoidAction : Function0<Unit> {
    fun doNothing() {
        // no-op
    }
    override fun invoke() {
        doNothing()
    }
}
