package co.belvirex.app.utils.repositories.wishlist

import co.belvirex.app.models.WishList
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.exceptions.NoVariantsToRemoveFromWishlistException
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper

import com.shopify.buy3.Query
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

import standin.WishListService

/**
 * The signed-in customer's wish list, through the wish-list service, with the last list fetched
 * kept for quick checks.
 */
object WishListRepository : WishListRepositoryInterface {
    /**
     * Products per page: page 0 is products 0 to 19, page 1 is 20 to 39.
     */
    private const val PRODUCTS_PER_PAGE = 20

    /**
     * Every new list rebuilds the raw id list, so the two agree until a screen edits the ids.
     */
    private var cachedEntries: List<WishListService.Entry> = emptyList()
        set(value) {
            field = value
            // Cleared and refilled in place, so whoever holds the list sees the new ids.
            cachedWishlistVariantsRawIds.clear()
            cachedWishlistVariantsRawIds.addAll(value.map { it.variantId })
        }

    /** The raw variant ids of the last list fetched, which a list screen updates as it changes. */
    override val cachedWishlistVariantsRawIds = mutableListOf<String>()

    /**
     * Off unless the wish-list integration is enabled.
     */
    override fun isWishListEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.WISH_LIST)

    /**
     * Replaces the cached list with the service's current one.
     */
    override fun refreshCachedWishlistVariantsIds(success: () -> Unit, failure: (Throwable) -> Unit) {
        withAccessToken(failure) { token ->
            cachedEntries = WishListService.entries(token)
            success()
        }
    }

    /** Whether one of the product's variants is in the last list fetched. */
    override fun checkInList(productId: String, callback: (Boolean) -> Unit) {
        // No request: uses the last list fetched, so it answers false before any fetch.
        callback(cachedEntries.any { it.productId == productId })
    }

    override fun addVariantToWishList(
        product: Storefront.Product,
        variant: Storefront.ProductVariant,
        success: (WishList) -> Unit,
        failure: (Throwable) -> Unit,
    ) {
        // Every service call below runs only with an unexpired token.
        withAccessToken(failure) { token ->
            val entry = WishListService.Entry(RawIdHelper.rawId(product).orEmpty(), RawIdHelper.rawId(variant).orEmpty())
            // The service returns the whole list after adding, which becomes the cache.
            cachedEntries = WishListService.add(token, entry)
            success(wishList())
        }
    }

    /** The wish list's products, in the order first added, one page at a time; the flag tells the last page. */
    override fun getWishlistProducts(page: Int, success: (List<Storefront.Product>, Boolean) -> Unit, error: (Throwable) -> Unit) {
        withAccessToken(error) { token ->
            cachedEntries = WishListService.entries(token)
            // A product with several variants is listed once, where it was first added: entries
            // A1, B1, A2 give A, B.
            val productIds = cachedEntries.map { it.productId }.distinct()
            // Product ids are sent as base64 global ids.
            val ids = productIds.drop(page * PRODUCTS_PER_PAGE).take(PRODUCTS_PER_PAGE)
                .map { ID("gid://shopify/Product/$it".asBase64()) }
            // Only nodes that are products are passed on. The flag is true on the last page: with
            // 45 products, page 1 gives 40 < 45, false; page 2 gives 60 ≥ 45, true.
            ShopifyHelper.client.queryGraph(Query.nodes(ids), { root ->
                success(root.nodes.filterIsInstance<Storefront.Product>(), (page + 1) * PRODUCTS_PER_PAGE >= productIds.size)
            }, error)
        }
    }

    /** Removes every variant of the product; fails with NoVariantsToRemoveFromWishlistException when none was in. */
    override fun removeProductFromWishList(product: Storefront.Product, success: (WishList) -> Unit, failure: (Throwable) -> Unit) {
        withAccessToken(failure) { token ->
            val removed = WishListService.removeProduct(token, RawIdHelper.rawId(product).orEmpty())
            // Fetched again after removing, so the cache matches the service.
            cachedEntries = WishListService.entries(token)
            // Zero variants removed means none of the product was in the list.
            if (removed == 0) failure(NoVariantsToRemoveFromWishlistException()) else success(wishList())
        }
    }

    /**
     * The wish list as the variant ids of the cached entries.
     */
    private fun wishList() = WishList(cachedEntries.map { it.variantId })

    /**
     * Runs block only with an unexpired token; otherwise only failure runs.
     */
    private fun withAccessToken(failure: (Throwable) -> Unit, block: (String) -> Unit) {
        val token = PreferencesHelper.userToken
        if (token.isExpired()) {
            failure(IllegalStateException("Sign in to use the wish list"))
        } else {
            block(token!!.accessToken)
        }
    }
}
