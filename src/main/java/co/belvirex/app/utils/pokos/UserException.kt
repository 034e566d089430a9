package co.belvirex.app.utils.pokos

/** A failure the shop explains to the shopper, in [message]. */
class UserException(message: String) : Exception(message)
