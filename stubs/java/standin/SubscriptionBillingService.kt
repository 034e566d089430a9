/*
 * Stand-in for the subscription-billing service (its API can't be reached from here): it holds,
 * from subscription-billing.json beside this class, which of the shop's products can be bought as
 * a subscription, at which intervals and with what discount, and the customer's subscriptions and
 * their addresses, answered as JSON on the main thread; an unknown id is an error.
 */
package standin

import org.json.JSONObject

object SubscriptionBillingService {

    class SubscriptionProduct(
        val shopifyProductId: String,
        val intervals: List<String>,
        val intervalUnit: String,
        val discountPercentage: String,
    )

    private val data = JSONObject(SubscriptionBillingService::class.java.getResource("subscription-billing.json")!!.readText())

    /** The subscription settings of the product with this raw id, or null when it can't be subscribed to. */
    fun findProduct(shopifyProductId: String): SubscriptionProduct? {
        val products = data.getJSONArray("products")
        return (0 until products.length()).map { products.getJSONObject(it) }
            .firstOrNull { it.getString("shopifyProductId") == shopifyProductId }
            ?.let { product ->
                val intervals = product.getJSONArray("intervals")
                SubscriptionProduct(
                    shopifyProductId,
                    (0 until intervals.length()).map { intervals.getString(it) },
                    product.getString("intervalUnit"),
                    product.getString("discountPercentage"),
                )
            }
    }

    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    private fun list(name: String) = data.getJSONArray(name).let { array -> (0 until array.length()).map { array.getJSONObject(it) } }

    fun subscriptions(success: (String) -> Unit, failure: (Throwable) -> Unit) {
        mainHandler.post { success(JSONObject().put("subscriptions", data.getJSONArray("subscriptions")).toString()) }
    }

    fun subscription(id: Int, success: (String) -> Unit, failure: (Throwable) -> Unit) = find("subscriptions", id, success, failure)

    fun address(id: Int, success: (String) -> Unit, failure: (Throwable) -> Unit) = find("addresses", id, success, failure)

    private fun find(name: String, id: Int, success: (String) -> Unit, failure: (Throwable) -> Unit) {
        mainHandler.post {
            list(name).firstOrNull { it.getInt("id") == id }?.let { success(it.toString()) }
                ?: failure(IllegalArgumentException("no ${name.dropLast(1)} $id"))
        }
    }
}
