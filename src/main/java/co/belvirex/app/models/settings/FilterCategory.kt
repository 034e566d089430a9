/*
 * A filter category's title and the filters it offers.
 */
package co.belvirex.app.models.settings

data class FilterCategory(val title: String, val filters: List<Filter>)
