/*
 * A singleton event callback that accepts an event and discards it with no effect.
 */
package co.ixleza.sdk

object IgnoreEventCallback : (EventEntity) -> Unit {
    override fun invoke(event: EventEntity) = ignoreEvent(event)
    @Suppress("UNUSED_PARAMETER")
    private fun ignoreEvent(event: EventEntity) {
        /*ignore*/
    }
}
