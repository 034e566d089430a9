/*
 * Non-persistent search view event listing the category's item ids and page URL, plus the page
 * title when one is set.
 */
package co.ixleza.sdk

class ViewSearchEvent(
    val category: ProductCategory
) : Event {
    override fun name(): String {
        return "view search"
    }

    override fun getParams(): HashMap<String, String> {
        // Ids are joined with ", ", so ["a","b"] becomes "a, b" and an empty list gives an empty
        // string.
        val ids = category.itemIds.joinToString()
        val params: HashMap<String, String> = hashMapOf(
            "items:ids" to ids,
            "page:url" to category.url.toString()
        )

        category.title?.let {
            params["page:title"] = it
        }

        return params
    }

    override fun isPersistent(): Boolean = false

}
