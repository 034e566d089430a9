/*
 * Contract for fetching one collection by global id or by handle, with the result or an error
 * delivered to callbacks instead of returned.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import com.shopify.buy3.Storefront

interface CollectionsDataSourceInterface {
    fun findCollectionById(id: String, callback: (Storefront.Collection) -> Unit, errorCallback: (Throwable) -> Unit)

    fun findCollectionByHandle(handle: String, callback: (Storefront.Collection) -> Unit, errorCallback: (Throwable) -> Unit)
}
