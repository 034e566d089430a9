/*
 * Describes a persistent "pageview" event whose parameters hold the URL and, when given, the page
 * type.
 */
package co.ixleza.sdk

class PageViewEvent(
    val url: String,
    val pageType: String?
) : Event {
    override fun isPersistent(): Boolean = true
    override fun getParams(): HashMap<String, String> {
        val params: HashMap<String, String> = hashMapOf(Pair("pageview:url", url))
        if (pageType != null) {
            // A null pageType leaves the key out entirely.
            params["page_type"] = pageType
        }
        return params
    }

    override fun name(): String = "pageview"
}
