package co.belvirex.app.models.settings

/** The product metafield that holds a product's custom title. */
data class CustomProductTitle(
    val metafieldKey: String? = null,
    val metafieldNamespace: String? = null,
)
