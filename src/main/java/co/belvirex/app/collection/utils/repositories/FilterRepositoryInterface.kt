/*
 * The filter operations that screens call, with callbacks for results and for errors.
 */
package co.belvirex.app.collection.utils.repositories

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

interface FilterRepositoryInterface {
    val canFetchMoreProducts: Boolean

    fun getFilterCategories(
        collection: Storefront.Collection,
        callback: (List<FilterCategory>) -> Unit,
        errorCallback: (Throwable) -> Unit,
    )

    /**
     * isMoreParams asks for the next page. The error passed back may be null, and a null request
     * means there is nothing to cancel.
     */
    fun getCollectionProducts(
        filterQuery: FilterQuery,
        isMoreParams: Boolean,
        callback: (List<Storefront.Product>) -> Unit,
        errorCallback: (Throwable?) -> Unit,
    ): CancellableRequest?
}
