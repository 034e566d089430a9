/*
 * Stand-in for the product-recommendations service (its API can't be reached from here): it
 * reads the shop's catalog (the same shopify-catalog.json the storefront stand-in answers from)
 * and recommends, for a product, the best sellers of the same product type.
 */
package standin

import org.json.JSONObject

object RecommendationsService {

    private const val MAX_RECOMMENDATIONS = 4

    private val products = JSONObject(RecommendationsService::class.java.getResource("shopify-catalog.json")!!.readText())
        .getJSONArray("products").let { array -> (0 until array.length()).map { array.getJSONObject(it) } }

    /** The raw ids of the products recommended beside the one with this raw id. */
    fun relatedProductIds(productId: String): List<String> {
        val product = products.firstOrNull { it.getLong("id").toString() == productId } ?: return emptyList()
        return products
            .filter { it.getString("type") == product.getString("type") && it !== product }
            .sortedByDescending { it.getInt("sales") }
            .take(MAX_RECOMMENDATIONS)
            .map { it.getLong("id").toString() }
    }
}
