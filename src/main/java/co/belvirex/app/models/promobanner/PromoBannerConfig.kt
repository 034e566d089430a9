package co.belvirex.app.models.promobanner

/**
 * A promotion shown on the products that carry [tag]: its label, colors (ARGB) and the percentage
 * taken off the price.
 */
data class PromoBannerConfig(
    val tag: String? = null,
    val text: String? = null,
    val textColor: Int? = null,
    val backgroundColor: Int? = null,
    val discountPercentage: Double? = null,
)
