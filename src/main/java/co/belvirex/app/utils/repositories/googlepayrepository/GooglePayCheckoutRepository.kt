/*
 * Builds a Google Pay payment-data request for one cart item and hands it, with the activity, to
 * the payment service. Only card payments are offered, and the shopper is asked for a shipping
 * address. The merchant name and country come from the app's configuration, and the currency is
 * the one currently selected.
 */
package co.belvirex.app.utils.repositories.googlepayrepository

import android.app.Activity

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository

import org.json.JSONArray
import org.json.JSONObject

import standin.GooglePayService

object GooglePayCheckoutRepository : GooglePayCheckoutRepositoryInterface {
    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.GOOGLE_PAY)

    /** Asks Google Pay to pay for the item: a card payment of its price, shipped to an address. */
    override fun loadPaymentData(activity: Activity, cartItem: CartItem) {
        // Uses the discounted unit price when there is one. Example: a discounted price of 3.335
        // and a count of 3 give 10.005, which is sent as "10.01" after rounding to two places half
        // up.
        val total = (cartItem.discountedPrice ?: cartItem.price) * cartItem.count.toBigDecimal()
        val card = JSONObject().put("type", "CARD").put(
            "parameters",
            JSONObject()
                .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
                .put("allowedCardNetworks", JSONArray(listOf("AMEX", "DISCOVER", "MASTERCARD", "VISA"))),
        )
        // When the shop name or the country code is null, org.json's put removes that key instead
        // of writing a null.
        val request = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(card))
            .put("merchantInfo", JSONObject().put("merchantName", BelvirexConfiguration.shop?.name))
            .put("shippingAddressRequired", true)
            .put(
                "transactionInfo",
                JSONObject()
                    .put("totalPriceStatus", "FINAL")
                    .put("totalPrice", total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString())
                    .put("currencyCode", MultiCurrencyRepository.getCurrentSelectedCurrency())
                    .put("countryCode", BelvirexConfiguration.paymentSettings?.countryCode?.name),
            )
        GooglePayService.loadPaymentData(activity, request)
    }
}
