/*
 * Function object that does nothing when invoked, passed where a callback is mandatory.
 */
package co.ixleza.sdk

object NoOpCallbackAlt : () -> Unit {
    fun run() {}

    override fun invoke() = run()
}
