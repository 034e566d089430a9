package co.ixleza.sdk

import java.util.HashMap

/**
 * A custom event with the given name and extra parameters.
 */
class CustomEvent(val eventName: String, val extraData: HashMap<String, String>) : Event {

    /**
     * Returns the caller's own map, so later changes to it show up in the params.
     */
    override fun getParams(): HashMap<String, String> = extraData

    override fun name(): String = eventName

    override fun isPersistent(): Boolean = false
}
