/*
 * Contract for loading products by id, by handle, or a page at a time from a collection.
 */
package co.belvirex.app.utils.dataSources.shopify.products

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

interface ProductsDataSourceInterface {
    fun findProductById(id: String, success: (Storefront.Product?) -> Unit, failure: (Throwable) -> Unit)

    fun findProductByHandle(handle: String, success: (Storefront.Product?) -> Unit, failure: (Throwable) -> Unit)

    /**
     * Returns the call so the caller can cancel it; a null cursor asks for the first page, and
     * results arrive as the raw query root.
     */
    fun getProductsForCollection(
        collectionId: ID,
        productsPerPage: Int,
        cursor: String?,
        collectionSortKey: String?,
        productCollectionSortKey: Storefront.ProductCollectionSortKeys?,
        isSortReversed: Boolean,
        tags: List<String>?,
        callback: (Storefront.QueryRoot) -> Unit,
        errorCallback: (Throwable) -> Unit,
    ): QueryGraphCall
}
