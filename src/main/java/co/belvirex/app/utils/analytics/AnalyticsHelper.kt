package co.belvirex.app.utils.analytics

import co.belvirex.app.utils.extensions.shopify.getFirstVariant
import co.belvirex.app.utils.helpers.RawIdHelper
import co.ixleza.sdk.Ixleza

import com.shopify.buy3.Storefront

/**
 * The app's analytics events, sent through the analytics SDK.
 */
object AnalyticsHelper : AnalyticsInterface {

    @Suppress("UNUSED_PARAMETER")
    fun logProductViewed(product: Storefront.Product, collectionId: String?) {
        Ixleza.getInstance().trackViewItem(RawIdHelper.rawId(product.getFirstVariant()), RawIdHelper.rawId(product))
    }

    /** The shopper asked to hear when the variant is back in stock. */
    override fun subscribeToBIS(variantId: String) {
        Ixleza.getInstance().trackCustom("back in stock subscription", hashMapOf("variant_id" to variantId))
    }
}
