/*
 * A singleton no-argument action whose invocation does nothing, for places that need a callback.
 */
package co.ixleza.sdk

object NoOpAction7 : () -> Unit {
    override fun invoke() = doNothing()
    private fun doNothing() {
        /*ignore*/
    }
}
