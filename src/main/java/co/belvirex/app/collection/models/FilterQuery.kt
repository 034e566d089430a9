package co.belvirex.app.collection.models

import co.belvirex.app.models.settings.FilterCategory

import com.shopify.buy3.Storefront

/** The filters chosen for a collection, each category with its chosen filters. */
data class FilterQuery(
    val collection: Storefront.Collection?,
    val filterCategories: List<FilterCategory>?,
) {
    /**
     * False for null or empty categories, and when every category's filter list is empty.
     */
    val hasFilters: Boolean
        get() = filterCategories.orEmpty().any { it.filters.isNotEmpty() }
}
