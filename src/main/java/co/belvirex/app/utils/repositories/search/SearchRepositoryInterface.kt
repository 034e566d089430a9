/*
 * Contract for a paged product search: its data source, its observable loading state and results,
 * clearing, and starting a search that may return a cancellable request.
 */
package co.belvirex.app.utils.repositories.search

import androidx.lifecycle.LiveData

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface

import com.shopify.buy3.Storefront

interface SearchRepositoryInterface {
    val dataSource: SearchDataSourceInterface
    val isLoadingLiveData: LiveData<Boolean>
    val productsLiveData: LiveData<List<Storefront.Product>?>

    fun clearSearch()

    /**
     * loadMore asks for the next page of the same query; the return value may be null.
     */
    fun searchProducts(
        searchQuery: String,
        loadMore: Boolean,
        callback: (List<Storefront.Product>) -> Unit,
        onError: (Throwable) -> Unit,
    ): CancellableRequest?
}
