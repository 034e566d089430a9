/*
 * Looks up subscription data through the subscription-billing service and uses Gson to turn its
 * JSON replies into the app's models. A product is looked up by its raw id. A product without a
 * raw id, or one the service returns nothing for, gives null. Each fetch passes its failure
 * callback straight to the service.
 */
package co.belvirex.app.utils.repositories.recharge

import co.belvirex.app.models.recharge.ChargesAndSubscriptions
import co.belvirex.app.models.recharge.RechargeAddress
import co.belvirex.app.models.recharge.Subscription
import com.google.gson.Gson

import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RawIdHelper

import com.shopify.buy3.Storefront

import standin.SubscriptionBillingService

/**
 * Subscriptions, through the subscription-billing service.
 */
object RechargeRepository : RechargeRepositoryInterface {
    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.SUBSCRIPTIONS)

    /** How the product can be subscribed to; null when it can't. */
    override fun checkRechargeable(product: Storefront.Product): RechargeProduct? =
        RawIdHelper.rawId(product)?.let { SubscriptionBillingService.findProduct(it) }?.let {
            // Copies only the product id, intervals, interval unit and discount percentage from
            // the service's record.
            RechargeProduct(it.shopifyProductId, it.intervals, it.intervalUnit, it.discountPercentage)
        }

    /** The customer's subscriptions. */
    fun fetchChargesAndSubscriptions(success: (ChargesAndSubscriptions) -> Unit, failure: (Throwable) -> Unit) =
        SubscriptionBillingService.subscriptions({ success(Gson().fromJson(it, ChargesAndSubscriptions::class.java)) }, failure)

    override fun getSubscription(id: Int, success: (Subscription) -> Unit, failure: (Throwable) -> Unit) =
        SubscriptionBillingService.subscription(id, { success(Gson().fromJson(it, Subscription::class.java)) }, failure)

    override fun getAddress(id: Int, success: (RechargeAddress) -> Unit, failure: (Throwable) -> Unit) =
        SubscriptionBillingService.address(id, { success(Gson().fromJson(it, RechargeAddress::class.java)) }, failure)
}
