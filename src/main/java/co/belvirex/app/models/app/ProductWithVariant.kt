package co.belvirex.app.models.app

import com.shopify.buy3.Storefront

/** A product of a list, with whether it is in the wish list. */
class ProductWithVariant(val product: Storefront.Product, var favorite: Boolean = false)
