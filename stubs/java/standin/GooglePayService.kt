/*
 * Stand-in for Google Pay (its payment sheet and Google Play services can't be had here): it takes
 * a payment-data request, the JSON that the Google Pay API takes, checks that it carries a card
 * payment method and the transaction's price, currency and country, and keeps it; no payment is
 * made and no result comes back.
 */
package standin

import android.app.Activity

import org.json.JSONObject

object GooglePayService {

    /** Every request taken, in order. */
    val requests = mutableListOf<JSONObject>()

    fun loadPaymentData(activity: Activity, request: JSONObject) {
        val methods = request.getJSONArray("allowedPaymentMethods")
        require((0 until methods.length()).any { methods.getJSONObject(it).getString("type") == "CARD" }) { "no card payment method" }
        val transaction = request.getJSONObject("transactionInfo")
        listOf("totalPrice", "currencyCode", "countryCode").forEach { require(transaction.has(it)) { "no $it" } }
        requests.add(request)
    }
}
