package co.belvirex.app.utils.pokos

import com.shopify.buy3.Storefront

import java.io.Serializable

/** A product with the raw id of one of its variants. */
data class ProductWithVariantId(
    val product: Storefront.Product,
    val variantId: String,
) : Serializable
