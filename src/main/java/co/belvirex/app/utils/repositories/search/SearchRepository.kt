/*
 * Keeps the products found for the current search and publishes them, along with a loading flag,
 * as LiveData. A first page replaces what was found, a further page adds to it, and clearSearch
 * empties the list and publishes null.
 */
package co.belvirex.app.utils.repositories.search

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.app.utils.dataSources.search.ShopifySearchDataSource

import com.shopify.buy3.Storefront

/** The products found so far for the current search; more pages add to them. */
object SearchRepository : SearchRepositoryInterface {
    override val dataSource: SearchDataSourceInterface = ShopifySearchDataSource
    override val isLoadingLiveData = MutableLiveData<Boolean>()
    override val productsLiveData = MutableLiveData<List<Storefront.Product>?>()

    private val found = mutableListOf<Storefront.Product>()

    override fun clearSearch() {
        found.clear()
        productsLiveData.postValue(null)
    }

    override fun searchProducts(
        searchQuery: String,
        loadMore: Boolean,
        callback: (List<Storefront.Product>) -> Unit,
        onError: (Throwable) -> Unit,
    ): CancellableRequest? {
        // Asking for a further page when the data source reports none left returns null, without
        // loading or calling back.
        if (loadMore && !dataSource.hasMorePages) return null
        isLoadingLiveData.postValue(true)
        return dataSource.searchProducts(searchQuery, loadMore, { products ->
            if (!loadMore) found.clear()
            found.addAll(products)
            // Publishes a copy, so later pages don't change a list that observers already hold.
            productsLiveData.postValue(found.toList())
            isLoadingLiveData.postValue(false)
            // The callback gets only this page, not all the products found so far.
            callback(products)
        }, { error ->
            isLoadingLiveData.postValue(false)
            onError(error)
        })
    }
}
