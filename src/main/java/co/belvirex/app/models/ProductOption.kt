package co.belvirex.app.models

/**
 * A data object to hold the information affiliated with a product option. This class also contains
 * some helper methods to simplify the handling of this object.
 */
data class ProductOption(
    val name: String?,
    val values: List<ProductOptionValue>,
    val selectionIndex: Int
) {

    /**
     * The selected option value for the product option.
     */
    private val selectedProductOptionValue: ProductOptionValue?
        get() = values.firstOrNull { it.isSelected }

    /**
     * The value of the selected option value for the product option.
     */
    val selectedValue: String?
        get() = selectedProductOptionValue?.value

    /**
     * Indicates whether this product has the default title option value.
     */
    fun containsDefaultTitle(): Boolean {
        // Either label marks a product whose only option is the placeholder, not a real choice.
        return values.any { it.value == "Default" || it.value == "Default Title" }
    }

    /**
     * Sets the selected option by receiving a different selected option as an input.
     */
    fun setSelectedValue(updatedProductOptionValue: ProductOptionValue) {
        // Captured before any change so that exactly one value stays selected afterwards.
        val prevProductOptionValue = selectedProductOptionValue
        // An unknown value leaves the current selection untouched, and the previous value is
        // cleared only once a match is found.
        values.find { it.value == updatedProductOptionValue.value }?.run {
            prevProductOptionValue?.isSelected = false
            isSelected = true
        }
    }
}
