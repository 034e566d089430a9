package co.belvirex.app.utils.repositories.recharge

import co.belvirex.app.models.recharge.RechargeProduct

import com.shopify.buy3.Storefront

interface RechargeRepositoryInterface {
    fun isEnabled(): Boolean

    fun checkRechargeable(product: Storefront.Product): RechargeProduct?
}
