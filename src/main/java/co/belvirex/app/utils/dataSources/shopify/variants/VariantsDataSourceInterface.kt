/*
 * Contract for fetching several product variants at once by their ids.
 */
package co.belvirex.app.utils.dataSources.shopify.variants

import com.shopify.buy3.Storefront

interface VariantsDataSourceInterface {
    fun findVariantsById(ids: List<String>, success: (List<Storefront.ProductVariant>) -> Unit, failure: (Throwable) -> Unit)
}
