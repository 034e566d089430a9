/*
 * Receives a favorite toggle with the product and the variant it applies to.
 */
package co.belvirex.app.utils.listeners

import com.shopify.buy3.Storefront

interface FavoriteProductListener {
    fun onFavoriteClicked(markAsFavorite: Boolean, product: Storefront.Product, productVariant: Storefront.ProductVariant)
}
