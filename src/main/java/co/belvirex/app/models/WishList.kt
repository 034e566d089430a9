package co.belvirex.app.models

/** The customer's wish list: the raw ids of the variants in it. */
data class WishList(
    val variantIds: List<String>,
)
