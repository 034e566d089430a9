/*
 * Contract for finding a product's sibling color products, with a flag for whether color search is
 * on.
 */
package co.belvirex.app.productdetails.utils.repositories

import com.shopify.buy3.Storefront

interface ShopifyColorSearchRepositoryInterface {
    fun isEnabled(): Boolean

    fun searchColorsByProductTitle(
        productDetails: Storefront.Product,
        filterCriteria: String,
        success: (List<Storefront.Product>) -> Unit,
        failure: (Throwable) -> Unit,
    )
}
