package co.belvirex.app.utils.dataSources.shopify.products

import com.shopify.buy3.Storefront

interface ProductsDataSourceInterface {
    fun findProductById(id: String, success: (Storefront.Product?) -> Unit, failure: (Throwable) -> Unit)

    fun findProductByHandle(handle: String, success: (Storefront.Product?) -> Unit, failure: (Throwable) -> Unit)
}
