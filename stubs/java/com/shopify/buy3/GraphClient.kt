/*
 * Stand-in for the Shopify Buy SDK's GraphQL client (the SDK is not served and the shop's
 * Storefront API can't be reached): it answers queries from the catalog in
 * standin/shopify-catalog.json, computing each answer (by id, handle, collection, search text,
 * tags, sort key and page cursor; the customer by access token) and handing it to the caller on
 * the main thread.
 */
package com.shopify.buy3

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.shopify.graphql.support.ID
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/** What the query could not answer, as the server words it. */
class GraphError(message: String) : Exception(message)

/** A query in flight; once cancelled its answer is dropped. */
class QueryGraphCall internal constructor() {
    @Volatile
    var isCanceled: Boolean = false
        private set

    fun cancel() {
        isCanceled = true
    }
}

/**
 * What to look up: one node, several nodes, a product or collection by handle, the customer of an
 * access token, or the shop; with
 * [products], the page of products wanted of the collection or (for the shop) of the whole catalog.
 */
class Query private constructor(
    internal val ids: List<ID>? = null,
    internal val productHandle: String? = null,
    internal val collectionHandle: String? = null,
    internal val customerAccessToken: String? = null,
) {
    /**
     * This stays Int.MAX_VALUE when products() is never called, so a page holds every match; the
     * Storefront API instead requires first or last and allows at most 250.
     */
    internal var first: Int = Int.MAX_VALUE
    internal var after: String? = null
    internal var sortKey: Storefront.ProductCollectionSortKeys? = null
    internal var reverse: Boolean = false
    internal var tags: List<String>? = null
    internal var searchText: String? = null
    internal var metafields: List<Storefront.HasMetafieldsIdentifier> = emptyList()

    /** The metafields wanted of the products answered. */
    fun metafields(identifiers: List<Storefront.HasMetafieldsIdentifier>): Query = apply { metafields = identifiers }

    fun products(
        first: Int,
        after: String? = null,
        sortKey: Storefront.ProductCollectionSortKeys? = null,
        reverse: Boolean = false,
        tags: List<String>? = null,
        searchText: String? = null,
    ): Query = apply {
        this.first = first
        this.after = after
        this.sortKey = sortKey
        this.reverse = reverse
        this.tags = tags
        this.searchText = searchText
    }

    companion object {
        fun node(id: ID) = Query(ids = listOf(id))
        fun nodes(ids: List<ID>) = Query(ids = ids)
        fun productByHandle(handle: String) = Query(productHandle = handle)
        fun collectionByHandle(handle: String) = Query(collectionHandle = handle)
        fun shop() = Query()
        fun customer(customerAccessToken: String) = Query(customerAccessToken = customerAccessToken)
    }
}

/** A client of the shop at [shopDomain]; another shop than the catalog's is not found. */
class GraphClient(private val shopDomain: String) {

    private class CatalogProduct(val json: JSONObject, val position: Int) {
        val handle: String = json.getString("handle")
    }

    private val catalog = JSONObject(
        GraphClient::class.java.getResource("/standin/shopify-catalog.json")!!.readText(),
    )
    private val products = catalog.getJSONArray("products").let { array ->
        (0 until array.length()).map { CatalogProduct(array.getJSONObject(it), it) }
    }
    private val collections = catalog.getJSONArray("collections").let { array ->
        (0 until array.length()).map { array.getJSONObject(it) }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Answers [query] on the main thread through [onResponse], or [onFailure] for a bad query. */
    fun queryGraph(
        query: Query,
        onResponse: (Storefront.QueryRoot) -> Unit,
        onFailure: (GraphError) -> Unit,
    ): QueryGraphCall {
        val call = QueryGraphCall()
        // The answer is worked out right here on the calling thread from the bundled catalog,
        // whereas the SDK sends the query over the network; so a cancel only drops the posted
        // delivery.
        val result = try {
            if (shopDomain != catalog.getJSONObject("shop").getString("domain")) throw GraphError("shop $shopDomain not found")
            Result.success(answer(query))
        } catch (error: GraphError) {
            Result.failure(error)
        }
        mainHandler.post {
            if (!call.isCanceled) result.fold(onResponse) { onFailure(it as GraphError) }
        }
        return call
    }

    /** The catalog's products as the Storefront API gives them, for the other stand-ins. */
    internal fun catalogProducts(): List<Storefront.Product> = products.map { product(it) }

    private fun answer(query: Query): Storefront.QueryRoot {
        val root = Storefront.QueryRoot()
        when {
            query.ids != null -> root.setNodes(query.ids.map { findNode(it, query) })
                .setNode(root.nodes.firstOrNull())
            query.productHandle != null ->
                root.setProductByHandle(products.firstOrNull { it.handle == query.productHandle }?.let { product(it, query) })
            query.collectionHandle != null ->
                root.setCollectionByHandle(collections.firstOrNull { it.getString("handle") == query.collectionHandle }
                    ?.let { collection(it, query) })
            query.customerAccessToken != null -> root.setCustomer(customer(query.customerAccessToken))
            else -> root.setShop(shop(query))
        }
        return root
    }

    private fun findNode(id: ID, query: Query): Storefront.Node? {
        val (type, number) = parseId(id)
        return when (type) {
            "Product" -> products.firstOrNull { it.json.getLong("id") == number }?.let { product(it, query) }
            "ProductVariant" -> products.asSequence().map { product(it) }
                .flatMap { it.variants.asSequence() }
                .firstOrNull { it.id == id }
            "Collection" -> collections.firstOrNull { it.getLong("id") == number }?.let { collection(it, query) }
            else -> null
        }
    }

    private fun parseId(id: ID): Pair<String, Long> {
        val decoded = try {
            String(Base64.decode(id.toString(), Base64.DEFAULT))
        } catch (error: IllegalArgumentException) {
            ""
        }
        val match = Regex("gid://shopify/(\\w+)/(\\d+)").matchEntire(decoded)
            ?: throw GraphError("Invalid global id '$id'")
        return match.groupValues[1] to match.groupValues[2].toLong()
    }

    private fun shop(query: Query): Storefront.Shop {
        val shop = catalog.getJSONObject("shop")
        val currencies = shop.getJSONArray("currencies").strings().map { Storefront.CurrencyCode.valueOf(it) }
        return Storefront.Shop(
            shop.getString("name"),
            shop.getString("url"),
            Storefront.PaymentSettings(
                Storefront.CurrencyCode.valueOf(shop.getString("currency")),
                Storefront.CountryCode.valueOf(shop.getString("country")),
                currencies,
            ),
            page(products, query),
        )
    }

    private fun customer(accessToken: String): Storefront.Customer? =
        catalog.optJSONArray("customers")?.objects()?.firstOrNull { it.getString("accessToken") == accessToken }?.let {
            Storefront.Customer(gid("Customer", it.getLong("id")), it.getString("firstName"), it.getString("lastName"), it.getString("email"))
        }

    private fun collection(json: JSONObject, query: Query): Storefront.Collection {
        val members = json.getJSONArray("products").let { ids -> (0 until ids.length()).map { ids.getLong(it) } }
        val inCollection = members.mapNotNull { id -> products.firstOrNull { it.json.getLong("id") == id } }
        return Storefront.Collection(
            gid("Collection", json.getLong("id")),
            json.getString("handle"),
            json.getString("title"),
            json.optString("description"),
            page(inCollection, query),
        )
    }

    /** The query's page: filtered by search text and tags, sorted, then [Query.first] after the cursor. */
    private fun page(candidates: List<CatalogProduct>, query: Query): Storefront.ProductConnection {
        val words = query.searchText?.lowercase()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
        val filtered = candidates.filter { candidate ->
            val product = candidate.json
            val tags = product.getJSONArray("tags").strings()
            val text = (listOf(product.getString("title"), product.getString("vendor"), product.getString("type")) +
                tags + product.getJSONArray("variants").objects().map { it.getString("sku") }).joinToString(" ").lowercase()
            words.all { text.contains(it) } && (query.tags.isNullOrEmpty() || query.tags!!.any { it in tags })
        }
        // Any other sort key keeps the catalog order here, though the Storefront API also sorts by
        // keys such as ID.
        val sorted = when (query.sortKey) {
            Storefront.ProductCollectionSortKeys.TITLE -> filtered.sortedBy { it.json.getString("title") }
            Storefront.ProductCollectionSortKeys.PRICE -> filtered.sortedBy { lowestPrice(it.json) }
            Storefront.ProductCollectionSortKeys.CREATED -> filtered.sortedBy { it.json.getString("created") }
            Storefront.ProductCollectionSortKeys.BEST_SELLING -> filtered.sortedByDescending { it.json.getInt("sales") }
            else -> filtered
        }.let { if (query.reverse) it.reversed() else it }
        // The cursor is the handle of the last product seen, as each edge below carries it; the
        // Storefront API's cursors are opaque strings.
        val start = query.after?.let { cursor ->
            sorted.indexOfFirst { it.handle == cursor }.takeIf { it >= 0 }?.plus(1)
                ?: throw GraphError("Invalid cursor '$cursor'")
        } ?: 0
        val pageItems = sorted.drop(start).take(query.first)
        return Storefront.ProductConnection(
            pageItems.map { Storefront.ProductEdge(it.handle, product(it)) },
            Storefront.PageInfo(start + pageItems.size < sorted.size),
        )
    }

    private fun lowestPrice(product: JSONObject) =
        product.getJSONArray("variants").objects().minOf { BigDecimal(it.getString("price")) }

    private fun product(catalogProduct: CatalogProduct, query: Query? = null): Storefront.Product {
        val json = catalogProduct.json
        val currency = Storefront.CurrencyCode.valueOf(catalog.getJSONObject("shop").getString("currency"))
        val imageBase = catalog.getJSONObject("shop").getString("images")
        val images = json.getJSONArray("images").strings().map { Storefront.Image(imageBase + it, json.getString("title")) }
        val options = json.getJSONArray("options").objects().map {
            Storefront.ProductOption(it.getString("name"), it.getJSONArray("values").strings())
        }
        val variants = json.getJSONArray("variants").objects().map { variant ->
            val values = variant.getJSONArray("options").strings()
            Storefront.ProductVariant(
                gid("ProductVariant", variant.getLong("id")),
                values.joinToString(" / "),
                variant.getString("sku"),
                variant.getBoolean("available"),
                Storefront.MoneyV2(variant.getString("price"), currency),
                variant.optString("compareAt").takeIf { it.isNotEmpty() }?.let { Storefront.MoneyV2(it, currency) },
                options.zip(values) { option, value -> Storefront.SelectedOption().setName(option.name).setValue(value) },
                images.getOrNull(variant.optInt("image", 0)),
            )
        }
        // Metafields that are not found are dropped from the list here, whereas the Storefront API
        // returns null in their place, keeping its list aligned with the identifiers asked for.
        return Storefront.Product(
            gid("Product", json.getLong("id")),
            catalogProduct.handle,
            json.getString("title"),
            json.getString("vendor"),
            json.getString("type"),
            json.getJSONArray("tags").strings(),
            json.getString("description"),
            catalog.getJSONObject("shop").getString("url") + "/products/" + catalogProduct.handle,
            json.getString("created"),
            options,
            images,
            variants,
        ).setMetafields(query?.metafields.orEmpty().mapNotNull { wanted ->
            json.optJSONObject("metafields")?.optString("${wanted.namespace}.${wanted.key}")?.takeIf { it.isNotEmpty() }
                ?.let { Storefront.Metafield(wanted.namespace, wanted.key, it) }
        })
    }

    private fun gid(type: String, number: Long) =
        ID(Base64.encodeToString("gid://shopify/$type/$number".toByteArray(), Base64.NO_WRAP))

    private fun JSONArray.strings() = (0 until length()).map { getString(it) }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}
