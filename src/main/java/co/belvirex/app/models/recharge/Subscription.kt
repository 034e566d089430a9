package co.belvirex.app.models.recharge

import co.belvirex.app.utils.enums.recharge.OrderIntervalUnit
import co.belvirex.app.utils.enums.recharge.SubscriptionStatus

import java.math.BigDecimal

/** A customer's subscription to a product, as the subscription-billing service gives it. */
data class Subscription(
    val id: Int,
    val status: SubscriptionStatus?,
    val productTitle: String?,
    val price: BigDecimal?,
    val imageUrl: String?,
    val nextChargeScheduledAt: String?,
    val orderIntervalUnit: OrderIntervalUnit?,
    val orderIntervalFrequency: Int?,
    val addressId: Int?,
)
