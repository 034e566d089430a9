/*
 * Contract for creating the shared Storefront client from a context.
 */
package co.belvirex.app.utils.dataSources.shopify.helper

import android.content.Context

interface ShopifyHelperInterface {
    fun setupClient(context: Context)
}
