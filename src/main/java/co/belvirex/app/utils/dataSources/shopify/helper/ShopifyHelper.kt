package co.belvirex.app.utils.dataSources.shopify.helper

import android.content.Context

import co.belvirex.app.utils.BelvirexConfiguration

import com.shopify.buy3.GraphClient

/** The shop's Storefront API client, for the store that the app's configuration names. */
object ShopifyHelper : ShopifyHelperInterface {
    /**
     * setupClient must run before any query; reading this earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var client: GraphClient
        private set

    override fun setupClient(context: Context) {
        // Without app configuration, the store name is empty.
        client = GraphClient(BelvirexConfiguration.app?.shopifyStore.orEmpty())
    }
}
