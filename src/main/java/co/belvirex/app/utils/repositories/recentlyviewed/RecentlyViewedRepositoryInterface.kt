/*
 * Contract for remembering the product variants the shopper viewed and reading them back, each
 * with its product, through callbacks.
 */
package co.belvirex.app.utils.repositories.recentlyviewed

import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.shopify.buy3.Storefront

interface RecentlyViewedRepositoryInterface {
    fun saveItem(variant: Storefront.ProductVariant)

    fun getItems(success: (List<ProductWithVariantId>) -> Unit, failure: (Throwable) -> Unit)
}
