package co.belvirex.app.models.app

import co.belvirex.app.models.checkout.CheckoutAddress

/** A store of the shop, where an order can be picked up. */
data class StoreLocator(
    val name: String? = null,
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipCode: String? = null,
    val country: String? = null,
) {
    /** The store as a shipping address. */
    val asCheckoutAddress: CheckoutAddress
        get() = CheckoutAddress().also {
            // name has no place in the address and is dropped; the name, email, phone and unit
            // fields stay null.
            it.street = street
            it.city = city
            it.state = state
            it.zipcode = zipCode
            it.country = country
        }
}
