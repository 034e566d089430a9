/*
 * Function object whose invocation does nothing, standing in wherever a callback is needed.
 */
package co.ixleza.sdk

object NoOpTrackerCallback : () -> Unit {
    fun run() {}

    override fun invoke() = run()
}
