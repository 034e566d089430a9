package co.belvirex.app.checkout.utils.pokos

/** A country (ISO code) and the lines of its address form. */
data class CountryItem(val country: String?, val fields: List<AddressField>)
