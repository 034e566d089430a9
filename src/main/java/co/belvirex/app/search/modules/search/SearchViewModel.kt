/*
 * Turns typed queries and scanned barcodes into repository searches and maps the products the
 * repository publishes into list items whose titles bold the current query. Each new search
 * cancels the previous request first, so at most one request is in flight. currentSearchQuery,
 * isSearchingBarcode and scannedBarcode are shared state: onSearchChange selects text mode,
 * barcodeCaptured selects barcode mode, and loadMore pages with whichever was set last. Loading
 * state is passed straight through from the repository, whose search is cleared when this model is
 * created and again when it is cleared.
 */
package co.belvirex.app.search.modules.search

import android.text.Spanned

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.belvirex.app.search.utils.datasources.barcodeScanner.BarcodeScannerDataSource
import co.belvirex.app.search.utils.datasources.barcodeScanner.BarcodeScannerDataSourceInterface
import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.ShopifySearchDataSource
import co.belvirex.app.utils.extensions.fromHtml
import co.belvirex.app.utils.repositories.search.SearchRepository
import co.belvirex.app.utils.repositories.search.SearchRepositoryInterface

import com.shopify.buy3.Storefront

import okhttp3.internal.http2.StreamResetException

/**
 * Default arguments refer to objects by name, so instances built without arguments share one
 * repository and logger.
 */
class SearchViewModel(
    private val searchRepository: SearchRepositoryInterface = SearchRepository,
    private val logger: LogInterface = Logger,
    barcodeScannerDataSource: BarcodeScannerDataSourceInterface = BarcodeScannerDataSource
): ViewModel() {
    /**
     * Handle to the most recent repository search, cancelled before the next one starts.
     */
    private var searchRequest: CancellableRequest? = null
    /**
     * Drives highlighting only; barcodeCaptured leaves it unchanged, so barcode results highlight
     * the last typed text.
     */
    private var currentSearchQuery = ""

    private var isSearchingBarcode = false
    private var scannedBarcode = ""
    var productsLiveData = MediatorLiveData<List<ProductSearchItem>>()
    var progressLiveData: LiveData<Boolean> = searchRepository.isLoadingLiveData
    var showBarcodeScannerLiveData = MutableLiveData<Boolean>()

    init {
        setupLiveData()
        showBarcodeScannerLiveData.postValue(barcodeScannerDataSource.isEnabled())

        // Drops any results the shared repository still holds so the screen starts empty.
        searchRepository.clearSearch()
    }

    override fun onCleared() {
        searchRepository.clearSearch()
        super.onCleared()
    }

    fun onSearchChange(productQuery: String) {
        currentSearchQuery = productQuery
        isSearchingBarcode = false
        searchProducts(productQuery)
    }

    fun loadMore(productQuery: String) {
        // In barcode mode the typed text is ignored: after scanning "123", loadMore("shoes")
        // requests more results for "123".
        searchProducts(if (isSearchingBarcode) scannedBarcode else productQuery, loadMore = true)
    }

    /**
     * Has no effect unless the repository's data source is a ShopifySearchDataSource.
     */
    fun updateCursor(cursor: String) {
        (searchRepository.dataSource as? ShopifySearchDataSource)?.apply {
            this.cursor = cursor
        }
    }


    fun barcodeCaptured(scannedCode: String) {
        isSearchingBarcode = true
        scannedBarcode = scannedCode

        // Sent as a new search rather than a further page.
        searchProducts(scannedCode, loadMore = false)
    }

    private fun setupLiveData() {
        productsLiveData.addSource(searchRepository.productsLiveData) {
            // A null product list from the repository is posted as null rather than an empty list.
            productsLiveData.postValue(it?.productsToProductSearchItems())
        }
    }

    private fun searchProducts(productQuery: String, loadMore: Boolean = false) {
        searchRequest?.cancel()

        searchRequest = searchRepository.searchProducts(
            searchQuery = productQuery,
            loadMore = loadMore,
            callback = { },
            onError = { error ->
                onError(tag = "SearchProducts", error)
            }
        )
    }

    private fun onError(tag: String? = null, error: Throwable? = null, message: String? = null) {
        // Stream resets are dropped without logging.
        if (error is StreamResetException) return

        // Logging needs a tag; the message falls back to the error's localized message.
        tag?.let {
            logger.logError(tag = it, message ?: error?.localizedMessage, error)
        }
    }

    private fun List<Storefront.Product>.productsToProductSearchItems(): List<ProductSearchItem> {
        // The query is matched literally, so characters like "(" or "*" are not treated as regex syntax
        val searchQueryRegex = Regex(Regex.escape(currentSearchQuery), RegexOption.IGNORE_CASE)
        return map { product ->
            ProductSearchItem(
                product,
                searchHighlightText = highlightSearchQuery(product.title, searchQueryRegex)
            )
        }
    }

    private fun highlightSearchQuery(productTitle: String, searchQueryRegex: Regex): Spanned {
        // With a blank query the title is returned unchanged; otherwise each case-insensitive
        // match keeps its casing inside bold tags, so query "sh" on "Shirt" gives "<b>Sh</b>irt".
        val textWithHtml = if (currentSearchQuery.isNotBlank()) {
            productTitle.replace(searchQueryRegex) { match -> "<b>${match.value}</b>" }
        } else {
            productTitle
        }

        return textWithHtml.fromHtml()
    }
}
