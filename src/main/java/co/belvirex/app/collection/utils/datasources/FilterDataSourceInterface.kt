/*
 * A source of a collection's filter categories and of its filtered products, fetched page by page,
 * where each fetch returns a handle that cancels it.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

/** Where a collection's filters, and the products they narrow it to, come from. */
interface FilterDataSourceInterface {
    val isEnabled: Boolean
    /**
     * Whether another page can be requested by calling getCollectionProducts with nextPage set.
     */
    val canFetchMoreProducts: Boolean

    fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable) -> Unit)?,
    ): CancellableRequest

    fun getCollectionProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable) -> Unit)?,
    ): CancellableRequest
}
