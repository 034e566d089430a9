/*
 * One cart line for analytics: product id, handle, unit price and quantity.
 */
package co.belvirex.app.analytics.models

import java.math.BigDecimal

data class CartItemAnalyticsModel(
    val productId: String?,
    val handle: String?,
    val price: BigDecimal,
    val count: Int,
)
