/*
 * A product with the collection it was listed from, if known.
 */
package co.belvirex.app.collection.utils.pokos

import com.shopify.buy3.Storefront

data class ProductWithCollectionDetails(
    val product: Storefront.Product,
    val collectionId: String?,
    val isFromPlusSizeCollection: Boolean,
)
