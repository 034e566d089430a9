/*
 * A no-op callback object whose invocation runs an empty method.
 */
package co.ixleza.sdk

internal object EmptyCallback : () -> Unit {
    fun doNothing() {
        // explicitly do nothing
    }

    override fun invoke() {
        doNothing()
    }
}
