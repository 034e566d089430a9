/*
 * Receives product taps from lists, optionally with the collection they came from.
 */
package co.belvirex.app.utils.listeners

import com.shopify.buy3.Storefront

interface ItemsClickListener {
    fun onProductClicked(
        product: Storefront.Product,
        collectionId: String? = null,
        isFromPlusSizeCollection: Boolean = false,
    )

    /**
     * The default does nothing, so implementers may leave it out.
     */
    fun onQuickAddClicked(product: Storefront.Product, collection: Storefront.Collection?) = Unit
}
