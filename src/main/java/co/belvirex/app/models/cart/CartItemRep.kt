package co.belvirex.app.models.cart

import co.belvirex.app.models.recharge.RechargeProduct

/**
 * A cart item as it is stored: ids instead of the shop's objects.
 */
data class CartItemRep(
    val productId: String,
    val variantId: String,
    val count: Int,
    val customAttributes: HashMap<String, String>?,
    val rechargeProduct: RechargeProduct?,
)
