/*
 * What the filter dialog opens with: the collection, the filters already chosen, and all
 * categories offered.
 */
package co.belvirex.app.collection.utils.pokos

import co.belvirex.app.models.settings.Filter
import co.belvirex.app.models.settings.FilterCategory

import com.shopify.buy3.Storefront

data class FilterDialogData(
    val currentCollection: Storefront.Collection,
    val selectedFilters: List<Filter>,
    val filterCategories: List<FilterCategory>,
)
