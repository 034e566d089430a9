/*
 * Fetches a single collection from the Storefront API by node id or by handle, asking for zero of
 * its products. A reply with no such collection is turned into a GraphError passed to
 * errorCallback.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper

import com.shopify.buy3.GraphError
import com.shopify.buy3.Query
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/** A collection by its global id or handle; none such is an error. */
object ShopifyCollectionsDataSource : CollectionsDataSourceInterface {
    override fun findCollectionById(id: String, callback: (Storefront.Collection) -> Unit, errorCallback: (Throwable) -> Unit) {
        // A node of another type, such as a product, counts as not found.
        ShopifyHelper.client.queryGraph(Query.node(ID(id)).products(first = 0), { root ->
            (root.node as? Storefront.Collection)?.let(callback) ?: errorCallback(GraphError("no collection $id"))
        }, errorCallback)
    }

    override fun findCollectionByHandle(handle: String, callback: (Storefront.Collection) -> Unit, errorCallback: (Throwable) -> Unit) {
        // A null collection for the handle gives an error naming it.
        ShopifyHelper.client.queryGraph(Query.collectionByHandle(handle).products(first = 0), { root ->
            root.collectionByHandle?.let(callback) ?: errorCallback(GraphError("no collection $handle"))
        }, errorCallback)
    }
}
