/*
 * Contract for subscriptions: whether the integration is on, how a product can be subscribed to
 * (null when it can't), and fetching a subscription or an address by its numeric id.
 */
package co.belvirex.app.utils.repositories.recharge

import co.belvirex.app.models.recharge.RechargeAddress
import co.belvirex.app.models.recharge.Subscription

import co.belvirex.app.models.recharge.RechargeProduct

import com.shopify.buy3.Storefront

interface RechargeRepositoryInterface {
    fun isEnabled(): Boolean

    fun checkRechargeable(product: Storefront.Product): RechargeProduct?

    fun getSubscription(id: Int, success: (Subscription) -> Unit, failure: (Throwable) -> Unit)

    fun getAddress(id: Int, success: (RechargeAddress) -> Unit, failure: (Throwable) -> Unit)
}
