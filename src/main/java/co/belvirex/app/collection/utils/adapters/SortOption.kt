/*
 * Lists the collection sort choices, each tying a display string to a Storefront sort key and a
 * reverse flag; the index values match entry order and adapter positions.
 */
package co.belvirex.app.collection.utils.adapters

import co.belvirex.app.R
import com.shopify.buy3.Storefront

enum class SortOption(
    val index: Int,
    val title: Int,
    val sortKey: Storefront.ProductCollectionSortKeys,
    val isReverse: Boolean = false
) {
    RECOMMENDED(0, R.string.recommended, Storefront.ProductCollectionSortKeys.COLLECTION_DEFAULT),
    NEW(1, R.string.whats_new, Storefront.ProductCollectionSortKeys.CREATED, true),
    BEST(2, R.string.best_selling, Storefront.ProductCollectionSortKeys.BEST_SELLING),
    PRICE(3, R.string.price_low_to_high, Storefront.ProductCollectionSortKeys.PRICE),
    /**
     * Both price options share one key and differ only in isReverse.
     */
    PRICE_REVERSE(4, R.string.price_high_to_low, Storefront.ProductCollectionSortKeys.PRICE, true);

    companion object {
        /**
         * Returns null for any unmatched index, such as -1.
         */
        fun fromIndex(index: Int) : SortOption? {
            return values().find { it.index == index }
        }
    }
}
