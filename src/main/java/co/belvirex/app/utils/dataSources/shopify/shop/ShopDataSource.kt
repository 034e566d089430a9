package co.belvirex.app.utils.dataSources.shopify.shop

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper

import com.shopify.buy3.Query
import com.shopify.buy3.Storefront

object ShopDataSource : ShopDataSourceInterface {
    /** The shop with its payment settings (currency, country, presentment currencies). */
    override fun fetchShop(success: (Storefront.Shop) -> Unit, failure: (Throwable) -> Unit) {
        // Queries the shop afresh on each call; nothing is cached here.
        ShopifyHelper.client.queryGraph(Query.shop(), { success(it.shop) }, failure)
    }
}
