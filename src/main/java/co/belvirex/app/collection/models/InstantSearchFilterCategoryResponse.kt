package co.belvirex.app.collection.models

import com.google.gson.annotations.SerializedName

/** The instant-search service's filter facets of a collection; each facet mixes its title and its values. */
data class InstantSearchFilterCategoryResponse(
    @SerializedName("facets_completed") val facetsCompleted: Boolean?,
    val facets: List<List<Any?>?>?,
)
