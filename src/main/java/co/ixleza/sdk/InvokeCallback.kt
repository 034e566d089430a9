/*
 * Wraps a no-argument function so that invoking this object runs it.
 */
package co.ixleza.sdk

class InvokeCallback(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
