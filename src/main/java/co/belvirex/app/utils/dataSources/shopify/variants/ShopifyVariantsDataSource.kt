package co.belvirex.app.utils.dataSources.shopify.variants

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper

import com.shopify.buy3.Query
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object ShopifyVariantsDataSource : VariantsDataSourceInterface {
    /** The variants with these global ids that exist, in the order asked, each with its product. */
    override fun findVariantsById(ids: List<String>, success: (List<Storefront.ProductVariant>) -> Unit, failure: (Throwable) -> Unit) {
        // Ids that resolve to nothing, or to another node type, are dropped, so the list may be
        // shorter than ids.
        ShopifyHelper.client.queryGraph(
            Query.nodes(ids.map { ID(it) }),
            { root -> success(root.nodes.filterIsInstance<Storefront.ProductVariant>()) },
            failure,
        )
    }
}
