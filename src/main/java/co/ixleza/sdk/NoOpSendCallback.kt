/*
 * Function object that does nothing when invoked, used as an ignored send completion.
 */
package co.ixleza.sdk

object NoOpSendCallback : () -> Unit {
    fun run() {}

    override fun invoke() = run()
}
