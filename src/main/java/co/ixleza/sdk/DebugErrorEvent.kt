/*
 * Non-persistent event named "debug" that reports an error key and value, and sends "undefined"
 * when the value is null.
 */
package co.ixleza.sdk

class DebugErrorEvent(val key: String, val value: String?) : Event {
    override fun name(): String = "debug"
    override fun getParams(): HashMap<String, String> =
        hashMapOf(
            "error:key" to key,
            "error:value" to (value ?: "undefined"),
            "debug_event" to "mobile_sdk_error"
        )
    override fun isPersistent(): Boolean = false
}
