/*
 * Which of the checkout's two addresses is meant, shipping or billing.
 */
package co.belvirex.app.checkout.utils.enums

enum class AddressType {
    SHIPPING,
    BILLING;

    val isShipping: Boolean
        get() = this == SHIPPING

    val isBilling: Boolean
        get() = this == BILLING
}
