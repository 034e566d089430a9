/*
 * Runs Storefront product text searches ten at a time. It keeps the last page's cursor in this
 * shared object, so a nextPage call continues where the previous result ended.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.shopify.getLastCursor
import co.belvirex.app.utils.extensions.shopify.getProductsItems

import com.shopify.buy3.Query
import com.shopify.buy3.Storefront

/** Searches the shop's products by text, a page at a time after [cursor]. */
object ShopifySearchDataSource : SearchDataSourceInterface {
    private const val PRODUCTS_PER_PAGE = 10

    /**
     * Null makes hasMorePages false and makes the next request start at the first page.
     */
    var cursor: String? = null

    override val hasMorePages: Boolean
        get() = cursor != null

    override fun searchProducts(
        query: String,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        failure: (Throwable) -> Unit,
    ): CancellableRequest {
        // A fresh search drops the old cursor; a nextPage call with no cursor also starts at the
        // first page.
        if (!nextPage) cursor = null
        val call = ShopifyHelper.client.queryGraph(
            Query.shop().products(first = PRODUCTS_PER_PAGE, after = cursor, searchText = query),
            { root ->
                cursor = root.shop.getLastCursor()
                success(root.shop.getProductsItems())
            },
            failure,
        )
        return object : CancellableRequest {
            override fun cancel() = call.cancel()
        }
    }
}
