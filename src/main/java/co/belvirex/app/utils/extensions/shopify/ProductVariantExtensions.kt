package co.belvirex.app.utils.extensions.shopify

import com.shopify.buy3.Storefront

import java.math.BigDecimal

/** The variant's price, zero when it has none. */
fun Storefront.ProductVariant.getSafePrice(): BigDecimal =
    priceV2?.amount?.toBigDecimal() ?: BigDecimal.ZERO

/** The variant's compare-at price, zero when it has none. */
fun Storefront.ProductVariant.getSafeCompareAtPrice(): BigDecimal =
    compareAtPriceV2?.amount?.toBigDecimal() ?: BigDecimal.ZERO
