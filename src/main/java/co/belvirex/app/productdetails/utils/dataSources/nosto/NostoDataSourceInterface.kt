/*
 * Contract for the related-products source: an on/off check and a fetch that reports through
 * callbacks.
 */
package co.belvirex.app.productdetails.utils.dataSources.nosto

import com.shopify.buy3.Storefront

interface NostoDataSourceInterface {
    fun isEnabled(): Boolean

    fun fetchRelatedProducts(productId: String?, success: (List<Storefront.Product>) -> Unit, failure: (Throwable) -> Unit)
}
