package co.belvirex.app.utils.analytics

import android.content.Context

import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.shopify.getFirstVariant
import co.belvirex.app.utils.helpers.RawIdHelper
import co.ixleza.sdk.Ixleza

import com.shopify.buy3.Storefront

/**
 * The app's analytics events, sent through the analytics SDK.
 */
object AnalyticsHelper : AnalyticsInterface {

    /**
     * Set only after the SDK has initialized; the launch event checks this flag.
     */
    private var ixlezaStarted = false

    /**
     * Returns the single shared object.
     */
    fun newInstance(): AnalyticsHelper = this

    /** Starts the analytics SDKs that the configuration switches on (its key: the website id). */
    fun startIntegrations(context: Context) {
        // The SDK starts only when the integration is enabled and its key parses as a Long.
        // Otherwise it stays uninitialized and the flag stays false.
        IntegrationsValues.getIntegration(IntegrationsValues.IXLEZA)?.takeIf { it.enabled == true }
            ?.key?.toLongOrNull()?.let { websiteId ->
                Ixleza.getInstance().initialize(context, websiteId, false)
                ixlezaStarted = true
            }
    }

    /** Records an app launch with the started analytics SDKs. */
    fun updateAppLaunchSource() {
        if (ixlezaStarted) Ixleza.getInstance().trackCustom("app launch", hashMapOf("source" to "launcher"))
    }

    @Suppress("UNUSED_PARAMETER")
    fun logProductViewed(product: Storefront.Product, collectionId: String?) {
        Ixleza.getInstance().trackViewItem(RawIdHelper.rawId(product.getFirstVariant()), RawIdHelper.rawId(product))
    }

    fun logUserEnteredEmailAddress(email: String) {
        // Only whether an address was given is sent, never the address itself.
        Ixleza.getInstance().trackCustom("email address entered", hashMapOf("has_email" to email.isNotBlank().toString()))
    }

    fun logSearchBarBlockClicked() {
        Ixleza.getInstance().trackCustom("search bar clicked", hashMapOf())
    }

    fun logCollectionViewed(collection: Storefront.Collection) {
        // A collection without a raw id is sent with an empty id.
        Ixleza.getInstance().trackCustom("collection viewed", hashMapOf("collection_id" to RawIdHelper.rawId(collection).orEmpty()))
    }

    fun logCollectionProductClicked(product: Storefront.Product) {
        Ixleza.getInstance().trackCustom("collection product clicked", hashMapOf("product_id" to RawIdHelper.rawId(product).orEmpty()))
    }

    /** The shopper asked to hear when the variant is back in stock. */
    override fun subscribeToBIS(variantId: String) {
        Ixleza.getInstance().trackCustom("back in stock subscription", hashMapOf("variant_id" to variantId))
    }
}
