package co.belvirex.app.checkout.utils.pokos

import co.belvirex.app.checkout.utils.enums.ShippingFieldType

/** One line of a country's address form and its label there (e.g. "ZIP code" or "Postcode"). */
data class AddressField(val type: ShippingFieldType, val label: String)
