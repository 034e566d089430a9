/*
 * Loads filter facets and filtered product lists for a Shopify collection from an instant-search
 * HTTP service, as a singleton behind FilterDataSourceInterface. Both public entry points build a
 * deferred action closure. If no cache key has been requested yet, they first fetch one and then
 * run the action whether that fetch succeeds or fails. The page number, cache key and
 * end-of-results flag are shared across all callers on this object. Each entry point returns one
 * CancellableRequestStrategy whose inner request is replaced as the chain moves from the key fetch
 * to the data call or to a retry.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.models.InstantSearchFilterCategoryResponse
import co.belvirex.app.collection.utils.services.InstantSearchService
import co.belvirex.app.models.settings.Filter
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.shopify.buy3.Storefront
import retrofit2.Call
import java.net.URLEncoder

object InstantSearchFilterDataSource : FilterDataSourceInterface {
    /**
     * Starts at 1; updatePageNum advances or resets it just before each product request is built.
     */
    private var pageNum = 1
    private var cacheKey: Int? = null
    /**
     * Set once the key fetch finishes either way, so a failed fetch is not repeated until
     * resetData clears it.
     */
    private var alreadyFetchedCacheKey = false
    /**
     * True only when the most recent product page held at least one product.
     */
    private var canFetchMoreResults = false

    init {
        // On logout only the cache key state is cleared; pageNum and canFetchMoreResults keep
        // their values.
        PreferencesHelper.logoutEvent.observeForever { resetData() }
    }

    /**
     * Requires the enabled flag plus a non-null storeId, domain and key; getIntegration is looked
     * up again for each check.
     */
    override val isEnabled: Boolean
        get() = getIntegration()?.enabled == true
                && getIntegration()?.instantSearchFields?.storeId != null
                && getIntegration()?.instantSearchFields?.domain != null
                && getIntegration()?.key != null

    override val canFetchMoreProducts: Boolean
        get() = canFetchMoreResults

    internal fun getIntegration() = IntegrationsValues.getIntegration(IntegrationsValues.INSTANT_SEARCH)

    /**
     * The category and product calls use this base, while fetchCacheKey always uses its own fixed
     * host.
     */
    internal fun getBaseCategoriesUrl() = if (ShopifyStoreRepository.checkStore("fnova")) "https://premium-shop.example/" else "https://api.instantsearchplus.com/"

    override fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable) -> Unit)?
    ): CancellableRequest {

        // Starting at 1 leaves exactly one retry with 2 available in buildActionFetchCategories.
        return getFilterCategoriesWithFacets(collection, 1, success, error)
    }

    override fun getCollectionProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable) -> Unit)?
    ): CancellableRequest {
        val cancellableRequest = CancellableRequestStrategy()
        val action = buildActionFetchProducts(filterQuery, nextPage, cancellableRequest, success, error)

        // The action is passed as both the success and the error callback, so the product request
        // runs even if the key fetch fails, in which case cacheKey stays null.
        if (cacheKey == null && !alreadyFetchedCacheKey) {
            // The outer strategy holds the key fetch for now; when the action runs it replaces
            // that with the product call, so a cancel reaches whichever request is in flight.
            cancellableRequest.cancellableRequest = CancellableRequestStrategy(
                fetchCacheKey(
                { action() },
                { action() }
            ))
        } else {
            action()
        }

        return cancellableRequest
    }

    internal fun getFilterCategoriesWithFacets(
        collection: Storefront.Collection,
        facetsRequired: Int = 1,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable) -> Unit)?
    ): CancellableRequest {
        val cancellableRequest = CancellableRequestStrategy()

        val action = buildActionFetchCategories(collection, cancellableRequest, facetsRequired, success, error)

        if (cacheKey == null && !alreadyFetchedCacheKey) {
            cancellableRequest.cancellableRequest = CancellableRequestStrategy(
                fetchCacheKey(
                { action() },
                { action() }
            ))
        } else {
            action()
        }

        return cancellableRequest
    }

    /**
     * Sends storeId and key, each falling back to an empty string, and on success stores the key
     * from the response.
     */
    private fun fetchCacheKey(
        success: () -> Unit,
        error: (Throwable) -> Unit
    ): CancellableRequest {
        val fetchCacheKey = RetrofitHelper.createClient("https://api.instantsearchplus.com/")
            .create(InstantSearchService::class.java)
            .getCacheKey(
                "instantsearchplus.myshopify.com",
                getIntegration()?.instantSearchFields?.storeId ?: "",
                getIntegration()?.key ?: "",
                "json"
            )

        fetchCacheKey.runService(
            { response ->
                cacheKey = response.cacheKey
                alreadyFetchedCacheKey = true
                success()
            },
            {
                alreadyFetchedCacheKey = true
                error(it)
            }
        )

        // The adapter wraps the same Call that runService started, so cancelling it stops the
        // running request.
        return CancellableCallAdapter(fetchCacheKey)
    }

    /**
     * Builds the request only when the returned closure is invoked, reading cacheKey at that
     * moment; a handle such as summer-sale is sent as the URL-encoded path
     * %2Fcollections%2Fsummer-sale.
     */
    private fun buildActionFetchCategories(
        collection: Storefront.Collection,
        cancellableRequestStrategy: CancellableRequestStrategy?,
        facetsRequired: Int = 1,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable) -> Unit)?
    ): () -> Call<InstantSearchFilterCategoryResponse> = {
        val key = getIntegration()?.key ?: ""
        val categoryUrl = URLEncoder.encode("/collections/${collection.handle}", "utf-8")

        val fetchCategories = RetrofitHelper.createClient(getBaseCategoriesUrl())
            .create(InstantSearchService::class.java)
            .getFilterCategories(
                facets = facetsRequired,
                store = getIntegration()?.instantSearchFields?.storeId,
                key = key,
                collectionId = RawIdHelper.rawId(collection),
                categoryFilter = categoryUrl,
                cacheKey = cacheKey
            )

        val cancellableRequest = CancellableCallAdapter(fetchCategories)
        cancellableRequestStrategy?.cancellableRequest = cancellableRequest

        fetchCategories.runService(
            { response ->
                val facetsCompleted = response.facetsCompleted
                // facets are ready: return them; otherwise retry once with facets = 2, then give up with an error
                if (facetsCompleted == true) {
                    // Converts the raw nested facet lists only once the service reports them
                    // complete.
                    success?.invoke(facetsToFilters(response.facets))
                } else {
                    if (facetsRequired == 2) {
                        error?.invoke(
                            Exception("Failed to fetch filter categories")
                        )
                    } else {
                        // Example: facetsCompleted is false with facetsRequired 1, so the request
                        // is repeated with 2; if that response is also incomplete, the error above
                        // fires. The key is already fetched by then, so the retry runs at once,
                        // and the outer strategy is pointed at it so cancellation follows.
                        cancellableRequestStrategy?.cancellableRequest = getFilterCategoriesWithFacets(collection, 2, success, error)
                    }
                }
            },
            { error?.invoke(it) }
        )

        fetchCategories
    }

    /**
     * updatePageNum runs when the closure executes, so after a cache key fetch the page is
     * advanced only then; each page asks for 18 products.
     */
    private fun buildActionFetchProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        cancellableRequestStrategy: CancellableRequestStrategy?,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable) -> Unit)?
    ): () -> Unit = {
        val key = getIntegration()?.key ?: ""
        updatePageNum(nextPage)

        val getProducts = RetrofitHelper.createClient(getBaseCategoriesUrl())
            .create(InstantSearchService::class.java)
            .getFilteredProductsIds(
                div = 0,
                store = getIntegration()?.instantSearchFields?.storeId,
                key = key,
                categoryId = filterQuery.collection?.let { RawIdHelper.rawId(it) } ?: "",
                page = pageNum,
                narrow = filterQuery.buildNarrow(),
                pageSize = 18
            )

        cancellableRequestStrategy?.cancellableRequest = CancellableRequestStrategy(CancellableCallAdapter(getProducts))

        getProducts.runService(
            { response ->
                val products = response.products.orEmpty()
                // Only an empty page ends paging; a short page of, say, 5 products still allows
                // one more request.
                canFetchMoreResults = products.isNotEmpty()
                success(products)
            },
            {
                // A failed page also stops further paging until a later request succeeds.
                canFetchMoreResults = false
                error?.invoke(it)
            }
        )
    }

    /**
     * Each facet list may hold strings, and the last string becomes the category title, plus lists
     * of entries; every entry with at least two elements yields a Filter whose first and third
     * arguments are the entry's first element, or empty if that is not a string. Example:
     * ["Color", [["Red", 4], ["Blue"]]] gives category Color with one filter Red, since ["Blue"]
     * is too short.
     */
    internal fun facetsToFilters(facets: List<List<Any?>?>?): List<FilterCategory> {
        val filterCategories = mutableListOf<FilterCategory>()

        facets?.forEach { facet ->
            val filters = mutableListOf<Filter>()
            var facetTitle = ""
            facet?.forEach {
                    filter ->
                (filter as? String)?.let {
                    category ->
                    facetTitle = category
                }
                (filter as? List<*>)?.forEach {
                    (it as? List<*>)?.let {
                        listOfData ->
                        if (listOfData.size >= 2) {
                            (listOfData.firstOrNull() as? String ?: "").apply {
                                filters.add(
                                    Filter(
                                        this,
                                        "",
                                        this,
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // Every facet adds a category, including a null facet, which gives an empty title and
            // no filters; null facets gives an empty list.
            filterCategories.add(
                FilterCategory(
                    title = facetTitle,
                    filters = filters,
                )
            )
        }
        return filterCategories
    }

    /**
     * Must be formatted as follows: ["title", "tag"]
     */
    internal fun FilterQuery.buildNarrow() =
        filterCategories?.let {
            // Emits one pair per filter, so Color with Red and Blue becomes [["Color","Red"],
            // ["Color","Blue"]]. joinToString uses its default comma-space separator, and null
            // filterCategories yields an empty string.
            val categories = mutableListOf<String>()
            it.forEach { category ->
                val title = category.title
                category.filters.forEach { filter ->
                    categories.add("[\"$title\",\"${filter.title}\"]")
                }
            }
            "[${categories.joinToString()}]"
        } ?: ""

    internal fun updatePageNum(nextPage: Boolean) {
        // Any request that is not a next page restarts at page 1, e.g. 3 becomes 1 while a next
        // page turns 3 into 4.
        pageNum = if (nextPage) {
            pageNum + 1
        } else {
            1
        }
    }

    /**
     * Makes the next request of either kind fetch a fresh cache key first.
     */
    internal fun resetData() {
        cacheKey = null
        alreadyFetchedCacheKey = false
    }
}
