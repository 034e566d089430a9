/*
 * Gets related products in two steps: the recommendations service returns raw product ids, then
 * one Storefront nodes query fetches those products from the shop. The result goes to the success
 * or failure callback.
 */
package co.belvirex.app.productdetails.utils.dataSources.nosto

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asBase64

import com.shopify.buy3.Query
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

import standin.RecommendationsService

/**
 * Related products: the recommendations service picks them, the shop supplies them.
 */
object NostoDataSource : NostoDataSourceInterface {
    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.RECOMMENDATIONS)

    override fun fetchRelatedProducts(productId: String?, success: (List<Storefront.Product>) -> Unit, failure: (Throwable) -> Unit) {
        // A null id fails at once, without calling either service.
        if (productId == null) return failure(IllegalArgumentException("No product id"))
        val ids = RecommendationsService.relatedProductIds(productId).map { ID("gid://shopify/Product/$it".asBase64()) }
        // filterIsInstance drops nodes that aren't products, so the list can be shorter than ids.
        ShopifyHelper.client.queryGraph(
            Query.nodes(ids),
            { root -> success(root.nodes.filterIsInstance<Storefront.Product>()) },
            failure,
        )
    }
}
