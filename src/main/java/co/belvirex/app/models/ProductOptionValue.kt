package co.belvirex.app.models

/**
 * A data object that represents a specific value belonging to a product option.
 */
data class ProductOptionValue(
    val value: String,
    val isAvailable: Boolean,
    var isSelected: Boolean = false,
    val image: String? = null
) {
    /**
     * Returns only the raw option value.
     */
    override fun toString() = value
}
