package co.belvirex.app.models.recharge

/** A subscription's shipping address. */
data class RechargeAddress(
    val address1: String? = null,
    val address2: String? = null,
    val city: String? = null,
    val province: String? = null,
    val zip: String? = null,
    val country: String? = null,
) {
    /** The address in lines, without the parts that are missing. */
    val readableAddress: String
        get() = listOf(
            listOf(address1, address2),
            listOf(city, listOf(province, zip).filterNot { it.isNullOrBlank() }.joinToString(" ")),
            listOf(country),
        ).map { line -> line.filterNot { it.isNullOrBlank() }.joinToString(", ") }.filter { it.isNotBlank() }.joinToString("\n")
}
