/*
 * Drives a screen that shows one product collection, loading its products page by page and marking
 * which of them are in the wishlist. `onCreate` optionally refreshes the wishlist ids, then
 * resolves the collection by id, by handle or from the object passed in. Assigning `collection`
 * fetches its filter categories, and those callbacks start loading products. Each page comes
 * either from the products data source, which pages by cursor and sort key, or from the filter
 * repository, which keeps its own paging state. A shared `isLoadingMoreItems` flag keeps page
 * requests from overlapping, and `loadingCount` keeps the progress indicator on while any request
 * is pending.
 */
package co.belvirex.app.collection.modules.collection

import androidx.lifecycle.MutableLiveData
import co.belvirex.app.R
import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.adapters.SortOption
import co.belvirex.app.collection.utils.pokos.FilterDialogData
import co.belvirex.app.collection.utils.pokos.ProductWithCollectionDetails
import co.belvirex.app.collection.utils.repositories.FilterRepository
import co.belvirex.app.collection.utils.repositories.FilterRepositoryInterface
import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.modules.base.BaseWishlistViewModel
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.collections.CollectionsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.exceptions.NoVariantsToRemoveFromWishlistException
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.shopify.getLastCursor
import co.belvirex.app.utils.extensions.shopify.getProductsItems
import co.belvirex.app.utils.extensions.shopify.getFilteredTitle
import co.belvirex.app.utils.extensions.shopify.isPlusSize
import co.belvirex.app.utils.extensions.shopify.asProductWithVariantList
import co.belvirex.app.utils.extensions.shopify.variantsRawIds
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RawIdHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.CollectionListFavoriteSettingsData
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishListRepository
import co.belvirex.app.utils.repositories.wishlist.WishListRepositoryInterface
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

class CollectionViewModel(
    private val shopifyProductsDataSource: ProductsDataSourceInterface = ShopifyProductsDataSource,
    private val shopifyCollectionsDataSource: CollectionsDataSourceInterface = ShopifyCollectionsDataSource,
    private val appConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val logger: LogInterface = Logger,
    private val filterRepository: FilterRepositoryInterface = FilterRepository,
    internal val wishListRepository: WishListRepositoryInterface = WishListRepository,
    private var userRepository: UserRepositoryInterface = UserRepository,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper,
    private val rawIdHelper: RawIdHelperInterface = RawIdHelper,
    resourceRepository: ResourceRepositoryInterface = ResourceRepository,
): BaseWishlistViewModel(resourceRepository) {

    private companion object {
        /**
         * Page size sent with each sorted request; filtered pages are sized by the filter
         * repository.
         */
        private const val PRODUCTS_PER_PAGE = 8

        /**
         * Log tag used by the `onError` extension.
         */
        private const val COLLECTION_EMPTY_STATE_TAG = "CollectionViewModel"
    }

    /**
     * Has no backing field, so every read returns the repository's cached variant raw ids, and the
     * adds and removes below go to whatever list the repository returns.
     */
    private val wishListVariantsIds: MutableList<String> get() = wishListRepository.cachedWishlistVariantsRawIds

    var collectionLiveData = MutableLiveData<Storefront.Collection>()
    var titleLiveData = MutableLiveData<String>()
    var productsLiveData = MutableLiveData<List<ProductWithVariant>>()
    var progressLiveData = MutableLiveData<Boolean>()
    var showFiltersDialogSingleEvent = SingleLiveEvent<FilterDialogData>()
    var hideFiltersSingleEvent = SingleLiveEvent<Unit>()
    /**
     * The `init` block replaces this with the cart's shared count, so it carries the number of
     * cart items, not the number of products shown.
     */
    var productsCountLiveData = MutableLiveData<Int?>()
    var favoriteDataSingleLiveEvent = SingleLiveEvent<CollectionListFavoriteSettingsData>()
    var noSessionSingleLiveEvent = SingleLiveEvent<Unit>()

    /**
     * The setter runs on every assignment, including null. It sets `collectionLiveData`
     * synchronously, so it must run on the main thread. The title comes from the collection only
     * while no title value has been set yet.
     */
    private var collection: Storefront.Collection? = null
        set(collection) {
            field = collection
            fetchFilterCategories()
            collectionLiveData.value = this.collection

            if (titleLiveData.value == null){
                titleLiveData.postValue(collection?.getFilteredTitle())
            }
        }

    /**
     * The setter runs only when the list is reassigned; `addAll` in `addProducts` and `clear` in
     * `clearData` change it in place, so `addProducts` posts the result itself.
     */
    private var products = ArrayList<Storefront.Product>()
        set(value) {
            field = value
            productsLiveData.postValue(value.asProductWithVariantList())
        }

    /**
     * An empty list, including the one set when fetching categories fails, hides the filters
     * button.
     */
    private var filterCategories: List<FilterCategory> = listOf()
        set(value) {
            field = value
            showFiltersButtonLiveData.postValue(value.isNotEmpty())
        }

    /**
     * The sorted page request now in flight; it is cancelled before a new one starts and when the
     * view model is cleared.
     */
    private var fetchItemsDisposable: QueryGraphCall? = null
    /**
     * The last cursor of the most recent sorted page. It is null before the first page, and a null
     * value after a response marks the last page.
     */
    private var cursor: String? = null

    /**
     * Shared by the sorted and filtered paths, so at most one page request of either kind counts
     * as in flight.
     */
    private var isLoadingMoreItems: Boolean = false
    private var reachedLastPage: Boolean = false
    private var productCollectionSortKey: Storefront.ProductCollectionSortKeys? = null
    private var isSortReversed: Boolean = false

    private var filterQuery: FilterQuery? = null
    private var cancellableFilteredRequest: CancellableRequest? = null
    /**
     * True only for the first filtered request after `applyFilters`. It is reset only on success,
     * so after an error the next attempt still starts a fresh search.
     */
    private var isNewFilteredSearch: Boolean = false

    val genericErrorLiveData = SingleLiveEvent<Int>()

    val showFiltersButtonLiveData = MutableLiveData<Boolean>()

    /**
     * A counter rather than a flag, so overlapping requests keep the indicator on until all of
     * them finish. For example, fetching the collection, its filter categories and the first page
     * raises it to 3, and the indicator turns off only when all three have called `hideLoading`.
     */
    private var loadingCount: Int = 0
        @Synchronized
        set(value) {
            field = value
            progressLiveData.postValue(value > 0)
        }

    val refreshProductAtIndexLiveEvent = SingleLiveEvent<Int>()
    val showProductDetailsLiveEvent = SingleLiveEvent<ProductWithCollectionDetails>()

    /**
     * Runs after the field initializers above, so it replaces the `MutableLiveData` created there.
     */
    init {
        productsCountLiveData = CartRepository.itemsCountLiveData
    }

    /**
     * A Shopify id is converted and takes precedence over the plain collection id. With the
     * wishlist enabled, the cached ids are refreshed first so favorite flags are correct when the
     * first page arrives; both branches end in `setupProductsList`.
     */
    fun onCreate(
        title: String?,
        collectionId: String?,
        collectionShopifyId: String?,
        collectionHandle: String?,
        collection: Storefront.Collection?
    ) {
        setupFavoriteData()
        val finalCollectionId = collectionShopifyId?.let { rawIdHelper.toCollectionId(it) } ?: collectionId
        when (wishListRepository.isWishListEnabled()) {
            true -> fetchWishList(title, finalCollectionId, collectionHandle, collection)
            false -> setupProductsList(title, finalCollectionId, collectionHandle, collection)
        }
    }

    /**
     * Cancels both kinds of pending page request so that no page lands after the screen is gone.
     */
    override fun onCleared() {
        super.onCleared()

        this.fetchItemsDisposable?.cancel()
        this.cancellableFilteredRequest?.cancel()
    }

    /**
     * Has no effect while a page is loading or after the last page was reached.
     */
    fun onListBottomReached() {
        loadMoreProducts()
    }

    /**
     * An unknown index is ignored. `clearData` also drops `filterQuery`, so choosing a sort
     * discards active filters. The first page is then requested directly through the sorted path.
     */
    fun sortItemSelected(index: Int) {
        val option = SortOption.fromIndex(index) ?: return

        clearData()
        this.productCollectionSortKey = option.sortKey
        this.isSortReversed = option.isReverse
        loadMoreSortedProducts()
    }

    /**
     * Does nothing until a collection is loaded. Selected filters are flattened across every
     * category of the current query.
     */
    fun showFilters() {
        val currentCollection = collection ?: return
        val selectedFilters = filterQuery?.filterCategories?.flatMap { it.filters } ?: emptyList()
        showFiltersDialogSingleEvent.postValue(
            FilterDialogData(
                currentCollection = currentCollection,
                selectedFilters = selectedFilters,
                filterCategories = filterCategories
            )
        )
    }

    /**
     * `clearData` also resets the sort key. A query without filters falls through
     * `loadMoreProducts` to the sorted path, which reloads the unfiltered list.
     */
    fun applyFilters(filterQuery: FilterQuery) {
        clearData()
        this.filterQuery = filterQuery
        isNewFilteredSearch = true
        loadMoreProducts()
    }

    /**
     * A variant with no raw id gives an empty `variantId`. With an expired token only the
     * no-session event fires and the wishlist is not touched.
     */
    fun onFavoriteClicked(markAsFavorite: Boolean, product: Storefront.Product, productVariant: Storefront.ProductVariant) {
        val productWithVariantId = ProductWithVariantId(
            product = product,
            variantId = RawIdHelper.rawId(productVariant).orEmpty()
        )

        if (preferencesHelper.userToken.isExpired()) {
            noSessionSingleLiveEvent.call()
        } else if (markAsFavorite) {
            addVariantToWishList(productWithVariantId)
        } else {
            removeProductFromWishlist(productWithVariantId)
        }
    }

    /**
     * Updates the local ids and the affected row without calling the wishlist repository.
     */
    fun onWishlistItemUpdated(addToWishlist: Boolean, productFavorite: ProductWithVariantId) {
        updateWishlistItemAndRefresh(addToWishlist, productFavorite)
    }

    /**
     * Reads the current collection synchronously; before it loads, the id is null and the
     * plus-size flag is false.
     */
    fun onProductClicked(product: Storefront.Product){
        showProductDetailsLiveEvent.value = ProductWithCollectionDetails(
            product,
            collection?.id?.toString(),
            collection?.isPlusSize().orFalse()
        )
    }

    /**
     * Uses the filtered path only when a query exists and it has filters; every other case uses
     * the sorted path.
     */
    private fun loadMoreProducts() {
        val currentQuery = filterQuery
        if (currentQuery != null && currentQuery.hasFilters) {
            filterQuery?.let { loadMoreFilteredProducts(it) }
        } else {
            loadMoreSortedProducts()
        }
    }

    /**
     * Does nothing when no collection is set yet or when a page is already loading. Any earlier
     * sorted request is cancelled before the new one is stored.
     */
    @Synchronized
    private fun loadMoreSortedProducts(tags: List<String>? = null) {
        collection?.let {
            if (!isLoadingMoreItems && !reachedLastPage) {
                fetchItemsDisposable?.cancel()
                isLoadingMoreItems = true
                showLoading()

                fetchItemsDisposable = shopifyProductsDataSource.getProductsForCollection(
                    collectionId = it.id,
                    productsPerPage = PRODUCTS_PER_PAGE,
                    cursor = cursor,
                    collectionSortKey = it.getFilteredTitle(),
                    productCollectionSortKey = productCollectionSortKey,
                    isSortReversed = isSortReversed,
                    tags = tags,
                    callback = { storefrontQuery ->
                        val node = storefrontQuery.node
                        val products = if (node is Storefront.Collection) {
                            // When the response node is a collection, its products and cursor are
                            // used; otherwise they are read from the shop.
                            cursor = node.getLastCursor()
                            node.getProductsItems()
                        } else {
                            cursor = storefrontQuery.shop.getLastCursor()
                            storefrontQuery.shop.getProductsItems()
                        }

                        if (cursor == null) {
                            // Once set, further bottom-reached calls are ignored until `clearData`
                            // resets it.
                            reachedLastPage = true
                        }

                        addProducts(products)
                        isLoadingMoreItems = false
                        hideLoading()
                    },
                    errorCallback = { error ->
                        logger.logError(
                            tag = "LoadMoreProducts", msg = error.localizedMessage, cause = error
                        )
                        isLoadingMoreItems = false
                        hideLoading()
                    })
            }
        }
    }

    /**
     * Paging state lives in the filter repository: `isMoreParams` is false for a new search so it
     * starts over, and true afterwards so it continues. The last-page flag is read from the
     * repository after each result. This path also posts progress directly, in addition to the
     * counter.
     */
    @Synchronized
    private fun loadMoreFilteredProducts(filterQuery: FilterQuery) {
        if (!isLoadingMoreItems && !reachedLastPage) {
            cancellableFilteredRequest?.cancel()
            isLoadingMoreItems = true
            loadMoreItemsProgress(true)
            showLoading()

            cancellableFilteredRequest = filterRepository.getCollectionProducts(
                filterQuery = filterQuery,
                isMoreParams = !isNewFilteredSearch,
                callback = { products ->
                    reachedLastPage = !filterRepository.canFetchMoreProducts

                    isNewFilteredSearch = false
                    addProducts(products)
                    isLoadingMoreItems = false
                    loadMoreItemsProgress(isLoadingMoreItems)
                    hideLoading()
                },
                errorCallback = { throwable ->
                    logger.logError(
                        tag = "LoadMoreProducts",
                        msg = throwable?.localizedMessage,
                        cause = throwable
                    )
                    isLoadingMoreItems = false
                    loadMoreItemsProgress(isLoadingMoreItems)
                    hideLoading()
                }
            )
        }
    }

    /**
     * The sign-in flag is derived from token expiry at the time `onCreate` runs.
     */
    private fun setupFavoriteData() {
        val collectionListFavoriteSettingsData = CollectionListFavoriteSettingsData(
            isWishListEnabled = wishListRepository.isWishListEnabled(),
            shouldShowSignInScreen = preferencesHelper.userToken.isExpired()
        )
        favoriteDataSingleLiveEvent.postValue(collectionListFavoriteSettingsData)
    }

    /**
     * Source order is id, then handle, then the collection passed in. `fetchCollection` and
     * `fetchCollectionByHandle` return Unit, which is non-null, so the elvis chain stops at the
     * first non-null input. For example, with id null and handle "x", only the handle lookup runs.
     */
    private fun setupProductsList(
        title: String?,
        collectionId: String?,
        collectionHandle: String?,
        collection: Storefront.Collection?
    ) {
        if (title != null){
            this.titleLiveData.postValue(title)
        }
        
        collectionId?.let {
            fetchCollection(it)
        } ?: collectionHandle?.let {
            fetchCollectionByHandle(it)
        } ?: run {
            // This may assign null, in which case `loadMoreProducts` finds no collection and loads
            // nothing.
            this.collection = collection
            loadMoreProducts()
        }
        // Depends only on the app configuration; the per-collection categories separately control
        // `showFiltersButtonLiveData`.
        if (appConfiguration.settings?.filterCategories.isNullOrEmpty()) {
            hideFiltersSingleEvent.call()
        }
    }

    /**
     * The assignment in the callback also starts the filter category fetch. `loadMoreProducts`
     * requests the first page right away, and the in-flight flag makes a second load attempt made
     * in the meantime a no-op.
     */
    private fun fetchCollection(collectionId: String) {
        showLoading()

        shopifyCollectionsDataSource.findCollectionById(
            id = collectionId,
            callback = {
                collection = it
                loadMoreProducts()
                hideLoading()
            },
            errorCallback = {
                genericErrorLiveData.postValue(R.string.something_went_wrong)
                hideLoading()
            }
        )
    }

    /**
     * Works like `fetchCollection` but looks the collection up by handle and also logs the error.
     */
    private fun fetchCollectionByHandle(collectionHandle: String) {
        showLoading()

        shopifyCollectionsDataSource.findCollectionByHandle(
            handle = collectionHandle,
            callback = {
                collection = it
                loadMoreProducts()
                hideLoading()
            },
            errorCallback = {
                logger.logError(
                    tag = "fetchCollection", msg = it.localizedMessage, cause = it
                )
                genericErrorLiveData.postValue(R.string.something_went_wrong)
                hideLoading()
            }
        )
    }

    /**
     * Both success and failure continue into `loadMoreProducts`, so products load even when filter
     * categories cannot be fetched.
     */
    private fun fetchFilterCategories() {
        collection?.let {
            showLoading()
            filterRepository.getFilterCategories(collection = it, callback = { filterCategories ->
                this.filterCategories = filterCategories
                loadMoreProducts()
                hideLoading()
            }, errorCallback = { error ->
                this.filterCategories = emptyList()
                loadMoreProducts()
                hideLoading()
            })
        }
    }

    /**
     * Each page rebuilds the whole mapped list, so wishlist flags are recomputed for every product
     * shown, not only the new ones.
     */
    private fun addProducts(products: List<Storefront.Product>) {
        this.products.addAll(products)
        productsLiveData.postValue(this.products.asProductWithVariantList().updateAllProductsWishlistFlag())
    }

    private fun clearData() {
        // A page still loading is cancelled, whether sorted or filtered, so its products don't land
        // in the new list; its callbacks won't run, so its loading count is released here.
        if (isLoadingMoreItems) {
            fetchItemsDisposable?.cancel()
            cancellableFilteredRequest?.cancel()
            hideLoading()
        }
        // `isSortReversed` and `isNewFilteredSearch` are left as they are; the callers that follow
        // set them.
        isLoadingMoreItems = false
        reachedLastPage = false
        cursor = null
        productCollectionSortKey = null
        products.clear()
        // With no query, the next load goes through the sorted path.
        filterQuery = null
    }

    /**
     * Every call must be matched by exactly one `hideLoading` on each callback path, or the
     * progress indicator stays on.
     */
    private fun showLoading() {
        loadingCount++
    }

    private fun hideLoading() {
        loadingCount--
    }

    /**
     * Failure is logged and the setup continues, so a wishlist error only leaves favorite flags
     * based on the cached ids.
     */
    private fun fetchWishList(
        title: String?,
        collectionId: String?,
        collectionHandle: String?,
        collection: Storefront.Collection?
    ) {
        showLoading()
        wishListRepository.refreshCachedWishlistVariantsIds(
            success = {
                hideLoading()
                setupProductsList(title, collectionId, collectionHandle, collection)
            },
            failure = {
                hideLoading()
                logger.logError(
                    tag = "fetchWishList", msg = it?.localizedMessage, cause = it
                )
                setupProductsList(title, collectionId, collectionHandle, collection)
            }
        )
    }

    private fun addVariantToWishList(productWithVariantId: ProductWithVariantId) {
        // Requires that the product has a variant whose raw id equals `variantId`.
        val variant = productWithVariantId.product.variants.first { rawIdHelper.rawId(it) == productWithVariantId.variantId }
        wishListRepository.addVariantToWishList(
            product = productWithVariantId.product,
            variant = variant,
            success = {
                updateWishlistItemAndRefresh(true, productWithVariantId)
            },
            failure = {
                sendUpdateWishListErrorEvent(it)
                updateWishlistItemAndRefresh(false, productWithVariantId)
            }
        )
    }

    /**
     * Removes the whole product rather than one variant. A failure with nothing to remove is
     * ignored. Other failures report the error and put the variant id back so the row stays
     * marked.
     */
    private fun removeProductFromWishlist(productWithVariantId: ProductWithVariantId) {
        wishListRepository.removeProductFromWishList(
            product = productWithVariantId.product,
            success = {
                updateWishlistItemAndRefresh(false, productWithVariantId)
            },
            failure = {
                if (it !is NoVariantsToRemoveFromWishlistException) {
                    sendUpdateWishListErrorEvent(it)
                    updateWishlistItemAndRefresh(true, productWithVariantId)
                }
            }
        )
    }

    /**
     * Adding records only the one variant id. Removing drops the raw ids of every variant of the
     * matching product in the current list. The row's flag is then recomputed from the ids. For
     * example, with variants A and B and ids [B], a removal leaves [] and the flag becomes false.
     * When the product is not in the list, the index is -1 and -1 is still posted.
     */
    internal fun updateWishlistItemAndRefresh(
        addToWishlist: Boolean,
        productFavorite: ProductWithVariantId
    ) {
        when (addToWishlist) {
            true -> wishListVariantsIds.add(productFavorite.variantId)
            false -> productsLiveData.value?.find {
                it.product.id == productFavorite.product.id
            }?.product?.variantsRawIds(rawIdHelper = rawIdHelper)
                ?.let { wishListVariantsIds.removeAll(it) }
        }
        productsLiveData.value?.let {
            val indexOfProduct = it.getIndexOfProduct(productFavorite)

            val productWithNewFavoriteFlag = it.getOrNull(indexOfProduct)
            productWithNewFavoriteFlag?.favorite =
                productFavorite.product.isProductInWishlist()
            refreshProductAtIndexLiveEvent.postValue(indexOfProduct)
        }
    }

    /**
     * Changes the items in place and returns the same list.
     */
    private fun List<ProductWithVariant>.updateAllProductsWishlistFlag(): List<ProductWithVariant> {
        if (wishListVariantsIds.isEmpty()) {
            // No need to update the status of each product if there is no product in wishlist
            return this
        }

        forEach {
            it.favorite = it.product.isProductInWishlist()
        }
        return this
    }

    /**
     * True when any variant's raw id is in the cached ids. For example, variants [A, B] with ids
     * [B] give true.
     */
    private fun Storefront.Product.isProductInWishlist(): Boolean {
        return variantsRawIds(rawIdHelper).any { rawId ->
            wishListVariantsIds.any { rawId == it }
        }
    }

    /**
     * Matches by product id, ignoring the variant; returns -1 when the product is absent.
     */
    private fun List<ProductWithVariant>.getIndexOfProduct(productWithVariantId: ProductWithVariantId): Int {
        return this.indexOfFirst {
            it.product.id == productWithVariantId.product.id
        }
    }

    /**
     * Logs through the `Logger` object, not through the injected `logger`.
     */
    private fun Exception.onError() {
        Logger.logError(
            tag = COLLECTION_EMPTY_STATE_TAG,
            msg = localizedMessage,
            cause = this
        )
    }

    /**
     * Posts progress directly, outside the `loadingCount` counter.
     */
    private fun loadMoreItemsProgress(isLoadingMoreItems: Boolean){
        progressLiveData.postValue(isLoadingMoreItems)
    }

    /**
     * Goes through the setter, so filter categories are fetched again and more products load,
     * while the loaded products and paging state are kept.
     */
    fun updateCollection(collection: Storefront.Collection) {
        this.collection = collection
    }
}
