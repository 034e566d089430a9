/*
 * Contract for the customer's wish list: the cached raw variant ids, whether the list is enabled,
 * refreshing the cache, a membership check, adding and removing products, and fetching products
 * page by page.
 */
package co.belvirex.app.utils.repositories.wishlist

import co.belvirex.app.models.WishList

import com.shopify.buy3.Storefront

interface WishListRepositoryInterface {
    val cachedWishlistVariantsRawIds: MutableList<String>

    fun isWishListEnabled(): Boolean

    fun refreshCachedWishlistVariantsIds(success: () -> Unit, failure: (Throwable) -> Unit)

    fun checkInList(productId: String, callback: (Boolean) -> Unit)

    fun addVariantToWishList(
        product: Storefront.Product,
        variant: Storefront.ProductVariant,
        success: (WishList) -> Unit,
        failure: (Throwable) -> Unit,
    )

    /**
     * Pages are numbered from zero; the Boolean passed to success is true on the last page.
     */
    fun getWishlistProducts(page: Int, success: (List<Storefront.Product>, Boolean) -> Unit, error: (Throwable) -> Unit)

    fun removeProductFromWishList(product: Storefront.Product, success: (WishList) -> Unit, failure: (Throwable) -> Unit)
}
