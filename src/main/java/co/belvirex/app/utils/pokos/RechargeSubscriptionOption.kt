package co.belvirex.app.utils.pokos

import co.belvirex.app.utils.enums.PurchaseType

/** One choice of the purchase-type dialog: one time, or a subscription every [orderInterval] [orderIntervalUnit]. */
data class RechargeSubscriptionOption(
    val purchaseType: PurchaseType,
    val price: String,
    val rechargePrice: String? = null,
    val orderIntervalUnit: String? = null,
    val orderInterval: String? = null,
    val discount: String? = null,
)
