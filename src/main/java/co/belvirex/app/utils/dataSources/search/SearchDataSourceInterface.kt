package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

/**
 * The paging state belongs to the source, so only one search can page at a time.
 */
interface SearchDataSourceInterface {
    /** Whether a page follows the last one found. */
    val hasMorePages: Boolean

    /** The first page of products matching [query], or the page after the last one found. */
    fun searchProducts(query: String, nextPage: Boolean, success: (List<Storefront.Product>) -> Unit, failure: (Throwable) -> Unit): CancellableRequest
}
