/*
 * Filters a collection by product tags through the shop's own product query. The categories come
 * straight from the app settings. getCollectionProducts turns the chosen filters and the
 * subclass's title tag into one tag list and fetches eight products per page. It keeps the last
 * cursor between calls, so a next-page request continues where the previous one ended.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.extensions.shopify.getLastCursor
import co.belvirex.app.utils.extensions.shopify.getProductsItems

import com.shopify.buy3.Storefront

/**
 * Filters a store's collections by product tags in the shop itself: the categories come from the
 * app's settings, the products from the collection's products with the chosen filters' tags (and
 * the store's tag for the collection's title).
 */
abstract class BaseShopifyFilterDataSource : FilterDataSourceInterface {
    private companion object {
        const val PRODUCTS_PER_PAGE = 8
    }

    /**
     * Shared between calls of getCollectionProducts: reset when a new query starts and replaced by
     * each successful reply.
     */
    private var cursor: String? = null

    override val canFetchMoreProducts: Boolean
        get() = cursor != null

    abstract fun buildTitleTag(filterQuery: FilterQuery): String?

    override fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable) -> Unit)?,
    ): CancellableRequest {
        // Answers before returning, with an empty list when settings are missing, and returns a
        // request whose cancel does nothing.
        success?.invoke(BelvirexConfiguration.settings?.filterCategories.orEmpty())
        return object : CancellableRequest {
            override fun cancel() = Unit
        }
    }

    override fun getCollectionProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable) -> Unit)?,
    ): CancellableRequest {
        // A fresh query starts from the first page; only nextPage keeps the cursor.
        if (!nextPage) cursor = null
        // Filters tagged red and blue with a title tag of tag:sale give the tag list red, blue,
        // sale.
        val tags = filterQuery.filterCategories.orEmpty().flatMap { category -> category.filters.map { it.tag } } +
            listOfNotNull(buildTitleTag(filterQuery)?.removePrefix("tag:"))
        val call = ShopifyProductsDataSource.getProductsForCollection(
            collectionId = filterQuery.collection!!.id,
            productsPerPage = PRODUCTS_PER_PAGE,
            cursor = cursor,
            collectionSortKey = null,
            productCollectionSortKey = null,
            isSortReversed = false,
            tags = tags,
            callback = { root ->
                val collection = root.node as Storefront.Collection
                cursor = collection.getLastCursor()
                success(collection.getProductsItems())
            },
            errorCallback = { error?.invoke(it) },
        )
        return object : CancellableRequest {
            override fun cancel() = call.cancel()
        }
    }
}
