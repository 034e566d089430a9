/*
 * A single shared no-argument function whose invocation does nothing.
 */
package co.ixleza.sdk

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // Nothing
    }
}
