/*
 * Wraps an event callback as its own function object and forwards each invocation unchanged.
 */
package co.ixleza.sdk

class EventCallbackWrapper(private val callback: (EventEntity) -> Unit) : (EventEntity) -> Unit {
    override fun invoke(event: EventEntity) = invokeCallback(event)
    private fun invokeCallback(event: EventEntity) = callback(event)
}
