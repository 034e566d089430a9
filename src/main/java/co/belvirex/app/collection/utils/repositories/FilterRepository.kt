/*
 * Picks the filter source anew on each access, instant search first and then the shop-tag source,
 * and passes each call on to that source.
 */
package co.belvirex.app.collection.utils.repositories

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.datasources.ChubbiesShopifyFilterDataSource
import co.belvirex.app.collection.utils.datasources.FilterDataSourceInterface
import co.belvirex.app.collection.utils.datasources.InstantSearchFilterDataSource
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

/** A collection's filters, from the first filter source that is switched on; none: no filters. */
object FilterRepository : FilterRepositoryInterface {
    /**
     * Evaluated on every access, so a change in a source's isEnabled takes effect on the next
     * call.
     */
    private val dataSource: FilterDataSourceInterface?
        get() = listOf(InstantSearchFilterDataSource, ChubbiesShopifyFilterDataSource).firstOrNull { it.isEnabled }

    override val canFetchMoreProducts: Boolean
        get() = dataSource?.canFetchMoreProducts ?: false

    override fun getFilterCategories(
        collection: Storefront.Collection,
        callback: (List<FilterCategory>) -> Unit,
        errorCallback: (Throwable) -> Unit,
    ) {
        // With no enabled source the caller still gets its callback, with no categories.
        dataSource?.getFilterCategories(collection, callback, errorCallback) ?: callback(emptyList())
    }

    /**
     * With no enabled source nothing is fetched: errorCallback receives null and the method
     * returns null, so callers must handle both a null error and a null request.
     */
    override fun getCollectionProducts(
        filterQuery: FilterQuery,
        isMoreParams: Boolean,
        callback: (List<Storefront.Product>) -> Unit,
        errorCallback: (Throwable?) -> Unit,
    ): CancellableRequest? =
        dataSource?.getCollectionProducts(filterQuery, isMoreParams, callback, errorCallback)
            ?: null.also { errorCallback(null) }
}
