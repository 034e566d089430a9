/*
 * The instant-search service's cache key; null when the reply lacks it.
 */
package co.belvirex.app.collection.models

import com.google.gson.annotations.SerializedName

data class InstantSearchCacheKeyResponse(@SerializedName("cache_key") val cacheKey: Int?)
