package co.belvirex.app.collection.models

import com.shopify.buy3.Storefront

/** A page of the products that match a filter. */
data class InstantSearchProductsResponse(val products: List<Storefront.Product>?)
