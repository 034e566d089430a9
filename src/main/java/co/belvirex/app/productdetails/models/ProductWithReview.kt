/*
 * Pairs a product with its reviews so both travel in one intent extra.
 */
package co.belvirex.app.productdetails.models

import co.belvirex.app.models.ProductReview

import com.shopify.buy3.Storefront

import java.io.Serializable

data class ProductWithReview(
    val product: Storefront.Product,
    val review: ProductReview,
) : Serializable
