/*
 * Persistent click event. getParams returns one HashMap copied from the payload, so edits to it
 * persist while the original map stays unchanged.
 */
package co.ixleza.sdk

class ClickEvent(
    ixlezaPayload: Map<String, String>
) : Event {
    override fun name(): String {
        return "click"
    }

    override fun isPersistent(): Boolean {
        return true
    }

    val payload = ixlezaPayload

    val mutablePayload = HashMap(ixlezaPayload)

    override fun getParams(): HashMap<String, String> {
        return mutablePayload
    }
}
