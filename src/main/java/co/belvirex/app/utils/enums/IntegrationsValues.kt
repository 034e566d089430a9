package co.belvirex.app.utils.enums

import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration

/** The integrations the app knows, by their key in the configuration. */
enum class IntegrationsValues(val key: String) {
    /**
     * Keys must match the configuration's integration keys exactly; a key that matches nothing
     * counts as off.
     */
    PRODUCT_REVIEWS("product_reviews"),
    RECOMMENDATIONS("recommendations"),
    WISH_LIST("wish_list"),
    SUBSCRIPTIONS("subscriptions"),
    QUAD_PAY("quad_pay"),
    COLOR_SEARCH("color_search"),
    GOOGLE_PAY("google_pay"),
    IXLEZA("ixleza"),
    INSTANT_SEARCH("instant_search"),
    BARCODE_SCANNER("barcode_scanner"),
    GOOGLE_PLACES("google_places"),
    TALKABLE("talkable");

    /** The base url of the integration's web API; blank for those the app doesn't call over HTTP. */
    fun getUrl(): String = when (this) {
        // The trailing slash is required of a Retrofit base URL.
        GOOGLE_PLACES -> "https://maps.googleapis.com/maps/api/"
        else -> ""
    }

    companion object {
        fun getIntegration(value: IntegrationsValues): Integration? =
            BelvirexConfiguration.settings?.integrations?.get(value.key)

        /**
         * Missing settings, a missing entry or a missing enabled flag all count as off.
         */
        fun isEnabled(value: IntegrationsValues): Boolean = getIntegration(value)?.enabled == true
    }
}
