/*
 * Converts between the shop's encoded node ids and their raw number.
 */
package co.belvirex.app.utils.helpers

import com.shopify.buy3.Storefront

interface RawIdHelperInterface {
    fun rawId(node: Storefront.Node?): String?

    fun toCollectionId(rawId: String): String
}
