package co.belvirex.app.utils.dataSources.shopify.products

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper

import co.belvirex.app.utils.repositories.metafield.MetafieldRepository

import com.shopify.buy3.Query
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object ShopifyProductsDataSource : ProductsDataSourceInterface {
    /** The product with this global id; null when there is none. */
    override fun findProductById(id: String, success: (Storefront.Product?) -> Unit, failure: (Throwable) -> Unit) {
        // A node that is not a product is reported as null, the same as none.
        ShopifyHelper.client.queryGraph(Query.node(ID(id)).metafields(globalMetafields()), { success(it.node as? Storefront.Product) }, failure)
    }

    override fun findProductByHandle(handle: String, success: (Storefront.Product?) -> Unit, failure: (Throwable) -> Unit) {
        // An unknown handle gives success(null), not failure. Both lookups ask for the global
        // metafields, so products from either carry them.
        ShopifyHelper.client.queryGraph(Query.productByHandle(handle).metafields(globalMetafields()), { success(it.productByHandle) }, failure)
    }

    /** A page of the collection's products after [cursor], in the sort order, of those with one of [tags]. */
    @Suppress("UNUSED_PARAMETER")
    override fun getProductsForCollection(
        collectionId: ID,
        productsPerPage: Int,
        cursor: String?,
        collectionSortKey: String?,
        productCollectionSortKey: Storefront.ProductCollectionSortKeys?,
        isSortReversed: Boolean,
        tags: List<String>?,
        callback: (Storefront.QueryRoot) -> Unit,
        errorCallback: (Throwable) -> Unit,
    ): QueryGraphCall = ShopifyHelper.client.queryGraph(
        Query.node(collectionId).products(productsPerPage, cursor, productCollectionSortKey, isSortReversed, tags),
        callback,
        errorCallback,
    )

    /** The metafields the theme asks of every product (such as its custom title). */
    private fun globalMetafields() = MetafieldRepository.getGlobalMetafieldsRequired()
        .map { Storefront.HasMetafieldsIdentifier(it.namespace, it.key) }
}
