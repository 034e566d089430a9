package co.belvirex.app.utils.exceptions

/** The product has no variant in the wish list, so there was nothing to remove. */
class NoVariantsToRemoveFromWishlistException : Exception("No variants to remove from the wish list")
