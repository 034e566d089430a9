package co.belvirex.app.checkout.models

/** A geocoded address, as the places service gives it. */
class Address(
    val streetNumber: String? = null,
    val streetName: String? = null,
    val city: String? = null,
    var state: String? = null,
    val province: String? = null,
    val zipCode: String? = null,
    var country: String? = null,
)
