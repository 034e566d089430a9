package co.ixleza.sdk

import java.util.HashMap

/**
 * Event for the user choosing an option of a listed product.
 */
class SelectSkuEvent(val itemGroupId: String, val feedId: String, val itemId: String) : Event {

    /**
     * Builds a new map on each call, so callers may change it without affecting the event.
     */
    override fun getParams(): HashMap<String, String> = hashMapOf(
            "item:itemgroupid" to itemGroupId,
            "item:feedid" to feedId,
            "item:id" to itemId
    )

    override fun name(): String = "select_sku"


    override fun isPersistent(): Boolean = false
}
