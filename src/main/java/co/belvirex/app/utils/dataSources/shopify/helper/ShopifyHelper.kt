package co.belvirex.app.utils.dataSources.shopify.helper

import com.shopify.buy3.GraphClient

/** The shop's Storefront API client. */
object ShopifyHelper {
    val client: GraphClient by lazy { GraphClient() }
}
