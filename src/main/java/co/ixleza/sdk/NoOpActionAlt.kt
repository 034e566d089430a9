/*
 * Function object that does nothing when invoked, for places that require a callback.
 */
package co.ixleza.sdk

object NoOpActionAlt : () -> Unit {
    fun run() {}

    override fun invoke() = run()
}
