/*
 * Non-persistent item view event. Its params, built fresh on each call, carry the item id and item
 * group id.
 */
package co.ixleza.sdk

class ViewItemEvent(val itemId: String, val itemGroupId: String): Event {
    override fun name(): String {
        return "view item"
    }

    override fun getParams(): HashMap<String, String> {
        return hashMapOf(
            "item:id" to itemId,
            "item:itemgroupid" to itemGroupId
        )
    }

    override fun isPersistent(): Boolean = false
}
