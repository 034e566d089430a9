/*
 * When invoked, fetches the owner EventBatcher's error callback and calls it if there is one. If
 * it is null, nothing happens.
 */
package co.ixleza.sdk

internal class CallbackInvoker(
    private val owner: EventBatcher
) : Function0<Unit> {
    fun invokeCallback() {
        val callback = EventBatcher.getErrorCallback(owner)
        callback?.invoke()
    }

    override fun invoke() {
        invokeCallback()
    }
}
