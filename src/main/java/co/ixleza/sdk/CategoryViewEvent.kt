package co.ixleza.sdk

/**
 * An event on product list view.
 *
 * @param category the category viewed
 * @constructor Creates a [CategoryViewEvent] with a category
 */
class CategoryViewEvent(val category: ProductCategory) : Event {

    /**
     * Item ids are joined with ", ", so an empty category gives an empty string.
     */
    override fun getParams(): HashMap<String, String> {
        val baseParams = hashMapOf(
            "items:ids" to category.itemIds.joinToString(),
            "page:url" to category.url.toString()
        )
        // Title is only added when present; no key is written for null.
        category.title?.let { baseParams["page:title"] = it }
        return baseParams
    }

    override fun isPersistent() = false
    override fun name() = "view category"
}
