package co.belvirex.app.models.recharge

import co.belvirex.app.utils.enums.PurchaseType

import java.io.Serializable

/**
 * A product that can be bought as a subscription: the intervals offered, their unit and the
 * discount in percent; the purchase type and interval hold the shopper's choice.
 */
data class RechargeProduct(
    val productId: String,
    val intervalFrequencyOptions: List<String>? = null,
    val orderIntervalUnit: String? = null,
    val discountAmount: String? = null,
    var selectedPurchaseType: PurchaseType? = null,
    var selectedIntervalFrequency: String? = null,
) : Serializable
