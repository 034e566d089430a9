package co.belvirex.app.checkout.utils.enums

/** The address lines a country's form may have. */
enum class ShippingFieldType {
    /**
     * A country lists only the lines it uses, each with its own label.
     */
    FIRST_ADDRESS,
    SECOND_ADDRESS,
    CITY,
    ZIP,
    PROVINCE,
}
