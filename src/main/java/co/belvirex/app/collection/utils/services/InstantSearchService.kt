/*
 * Retrofit endpoints of the instant-search service, each returning a call that the caller runs and
 * can cancel.
 */
package co.belvirex.app.collection.utils.services

import co.belvirex.app.collection.models.InstantSearchCacheKeyResponse
import co.belvirex.app.collection.models.InstantSearchFilterCategoryResponse
import co.belvirex.app.collection.models.InstantSearchProductsResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The instant-search service: its cache key, a collection's filter facets, and the products a filter narrows to. */
interface InstantSearchService {
    @GET("cache_key")
    fun getCacheKey(
        @Query("domain") domain: String,
        @Query("store") store: String,
        @Query("key") key: String,
        @Query("format") format: String,
    ): Call<InstantSearchCacheKeyResponse>

    /**
     * The category filter is marked as already encoded, so Retrofit sends it as given and the
     * caller must percent-encode any reserved characters.
     */
    @GET("categories")
    fun getFilterCategories(
        @Query("facets") facets: Int,
        @Query("store") store: String?,
        @Query("key") key: String,
        @Query("collection_id") collectionId: String?,
        @Query(value = "category_filter", encoded = true) categoryFilter: String,
        @Query("cache_key") cacheKey: Int?,
    ): Call<InstantSearchFilterCategoryResponse>

    /**
     * Returns one page of the products that the narrow expression selects in the category,
     * page_size products at a time.
     */
    @GET("products")
    fun getFilteredProductsIds(
        @Query("div") div: Int,
        @Query("store") store: String?,
        @Query("key") key: String,
        @Query("category_id") categoryId: String,
        @Query("page") page: Int,
        @Query("narrow") narrow: String,
        @Query("page_size") pageSize: Int,
    ): Call<InstantSearchProductsResponse>
}
