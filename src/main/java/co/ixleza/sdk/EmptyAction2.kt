/*
 * A singleton no-argument action that does nothing when invoked, used where a callback is
 * required.
 */
package co.ixleza.sdk

object EmptyAction2 : () -> Unit {
    override fun invoke() = doNothing()
    private fun doNothing() {
        /*ignore*/
    }
}
