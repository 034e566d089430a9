package co.belvirex.app.productdetails.utils.repositories

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.shopify.getFilteredTitle

import com.shopify.buy3.Query
import com.shopify.buy3.Storefront

/**
 * The shop sells each color of some styles as a product of its own ("Ribbed Tank - Black"); this
 * finds the colors of a product's style.
 */
object ShopifyColorSearchRepository : ShopifyColorSearchRepositoryInterface {
    /**
     * Only this many search hits are checked; a style with more matches may lose some colors.
     */
    private const val MAX_COLORS = 20

    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.COLOR_SEARCH)

    /** The products found by [filterCriteria] (the style code) that share the product's title. */
    override fun searchColorsByProductTitle(
        productDetails: Storefront.Product,
        filterCriteria: String,
        success: (List<Storefront.Product>) -> Unit,
        failure: (Throwable) -> Unit,
    ) {
        // A blank code returns no colors without a query.
        if (filterCriteria.isBlank()) return success(listOf())
        // Hits with another filtered title are dropped; the product itself may be among the
        // results.
        ShopifyHelper.client.queryGraph(
            Query.shop().products(first = MAX_COLORS, searchText = filterCriteria),
            { root ->
                success(root.shop.products.edges.map { it.node }.filter { it.getFilteredTitle() == productDetails.getFilteredTitle() })
            },
            failure,
        )
    }
}
