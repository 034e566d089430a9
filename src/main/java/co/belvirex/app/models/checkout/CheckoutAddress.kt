/*
 * A mutable checkout address whose fields are filled one at a time.
 */
package co.belvirex.app.models.checkout

/** An address of the checkout. */
class CheckoutAddress {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    var street: String? = null
    var unit: String? = null
    var city: String? = null
    var state: String? = null
    var country: String? = null
    var zipcode: String? = null

    /**
     * Null parts are skipped: only a first name gives that name alone with no trailing space, and
     * two nulls give an empty string.
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
