package co.belvirex.app.utils.pokos

/** The shop doesn't ship to the address's country. */
class ShippingException(message: String) : Exception(message)
