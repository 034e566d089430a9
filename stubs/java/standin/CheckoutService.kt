/*
 * Stand-in for the shop's checkout (the Storefront API's checkout can't be reached here): it checks
 * a shipping address as the shop would, against the countries the shop ships to
 * (shopify-catalog.json) and the form of a postal code in the countries it knows, and answers on
 * the main thread, with the error's code and message when it refuses.
 */
package standin

import android.os.Handler
import android.os.Looper

import org.json.JSONObject

object CheckoutService {
    const val NOT_SHIPPABLE = "NOT_SHIPPABLE"
    const val INVALID = "INVALID"

    private val shipsTo = JSONObject(CheckoutService::class.java.getResource("shopify-catalog.json")!!.readText())
        .getJSONObject("shop").getJSONArray("shipsTo").let { array -> (0 until array.length()).map { array.getString(it) } }
    private val postalCodes = mapOf("US" to Regex("\\d{5}(-\\d{4})?"), "CA" to Regex("[A-Z]\\d[A-Z] ?\\d[A-Z]\\d"))
    private val mainHandler = Handler(Looper.getMainLooper())

    fun updateShippingAddress(fields: Map<String, String?>, success: () -> Unit, failure: (String, String) -> Unit) {
        val country = fields["country"].orEmpty()
        val zip = fields["zip"].orEmpty()
        mainHandler.post {
            when {
                country !in shipsTo -> failure(NOT_SHIPPABLE, "The shop doesn't ship to $country")
                fields["address1"].isNullOrBlank() -> failure(INVALID, "Enter an address")
                postalCodes[country]?.matches(zip) == false -> failure(INVALID, "Enter a valid postal code for $country")
                else -> success()
            }
        }
    }
}
