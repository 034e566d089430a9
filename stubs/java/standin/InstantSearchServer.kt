/*
 * Stand-in for the instant-search filter service (its HTTP API can't be reached here): an HTTP
 * server on 127.0.0.1 over the shop's catalog (shopify-catalog.json). For the store id and key it
 * is made with, it answers a cache key, a collection's filter facets (each product option with
 * its values and how many of the collection's products have them) and the page of the
 * collection's products that a narrow (["Option","Value"] pairs) leaves; a wrong store or key is
 * 401. The app's services reach it when the system property co.belvirex.app.api.server holds its url.
 */
package standin

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.shopify.buy3.GraphClient
import com.shopify.buy3.Storefront
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import org.json.JSONArray
import org.json.JSONObject

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class InstantSearchServer(private val storeId: String, private val key: String) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val catalog = JSONObject(InstantSearchServer::class.java.getResource("shopify-catalog.json")!!.readText())
    private val products by lazy { GraphClient(catalog.getJSONObject("shop").getString("domain")).catalogProducts() }

    /** Skips a variant's link back to its product, which would loop. */
    private val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(field: FieldAttributes) =
            field.declaringClass == Storefront.ProductVariant::class.java && field.name == "product"

        override fun shouldSkipClass(type: Class<*>) = false
    }).create()

    /** The paths asked, in order. */
    val requests = CopyOnWriteArrayList<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        requests.add(exchange.requestURI.path)
        val body = when {
            query["store"] != storeId || query["key"] != key -> null
            exchange.requestURI.path.endsWith("/cache_key") -> JSONObject().put("cache_key", 1).toString()
            exchange.requestURI.path.endsWith("/categories") -> categories(query["collection_id"]).toString()
            exchange.requestURI.path.endsWith("/products") -> products(query).let { gson.toJson(mapOf("products" to it)) }
            else -> null
        }
        val bytes = (body ?: "{}").toByteArray()
        exchange.sendResponseHeaders(if (body == null) 401 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun collectionProducts(rawId: String?): List<Storefront.Product> {
        val collections = catalog.getJSONArray("collections")
        val collection = (0 until collections.length()).map { collections.getJSONObject(it) }
            .firstOrNull { it.getLong("id").toString() == rawId } ?: return emptyList()
        val ids = collection.getJSONArray("products").let { array -> (0 until array.length()).map { array.getLong(it) } }
        return ids.mapNotNull { id -> products.firstOrNull { it.id.toString() == gid(id) } }
    }

    private fun categories(rawId: String?): JSONObject {
        val options = collectionProducts(rawId).flatMap { product -> product.options.map { product to it } }
            .filter { (_, option) -> option.name != "Title" }
            .groupBy({ it.second.name }, { (product, option) -> option.values.map { it to product.id } })
        val facets = JSONArray()
        options.forEach { (name, valuesPerProduct) ->
            val counts = valuesPerProduct.flatten().groupBy({ it.first }, { it.second }).mapValues { it.value.distinct().size }
            facets.put(JSONArray().put(name).put(JSONArray(counts.map { (value, count) -> JSONArray().put(value).put(count) })))
        }
        return JSONObject().put("facets_completed", true).put("facets", facets)
    }

    private fun products(query: Map<String, String>): List<Storefront.Product> {
        val narrow = JSONArray(query["narrow"].orEmpty().ifEmpty { "[]" })
            .let { array -> (0 until array.length()).map { array.getJSONArray(it).getString(0) to array.getJSONArray(it).getString(1) } }
            .groupBy({ it.first }, { it.second })
        val pageSize = query["page_size"]?.toInt() ?: 18
        val page = query["page"]?.toInt() ?: 1
        return collectionProducts(query["category_id"]).filter { product ->
            narrow.all { (name, values) -> product.options.any { it.name == name && it.values.any { value -> value in values } } }
        }.drop((page - 1) * pageSize).take(pageSize)
    }

    private fun gid(id: Long) = android.util.Base64.encodeToString("gid://shopify/Product/$id".toByteArray(), android.util.Base64.NO_WRAP)
}
