/*
 * Fetches subscriptions when created and on each swipe refresh, and turns them into a sectioned
 * list: an active header followed by active subscriptions, then a paused header followed by all
 * others. Loading is shown before each fetch and hidden after the items are posted, or hidden on
 * failure with the list unchanged.
 */
package co.belvirex.app.subscriptions.modules.subscriptions

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.recharge.Subscription
import co.belvirex.app.modules.base.BaseViewModel
import co.belvirex.app.subscriptions.R
import co.belvirex.app.subscriptions.utils.Sealeds.SubscriptionItem
import co.belvirex.app.utils.enums.recharge.SubscriptionStatus
import co.belvirex.app.utils.repositories.recharge.RechargeRepository

class SubscriptionsViewModel : BaseViewModel() {

    val subscriptionItemsLiveData = MutableLiveData<List<SubscriptionItem>>()

    /**
     * Starts loading as soon as the view model is created, before any observer is attached.
     */
    init {
        fetchSubscriptions()
    }

    fun swipeRefreshTriggered() {
        fetchSubscriptions()
    }

    private fun fetchSubscriptions() {
        showLoading()
        RechargeRepository.fetchChargesAndSubscriptions({
            // Only the subscriptions part of the combined response is used.
            buildSubscriptionItems(it.subscriptions)
            hideLoading()
        }, {
            hideLoading()
        })
    }

    private fun buildSubscriptionItems(subscriptions: List<Subscription>) {
        val mappedActiveSubscriptionItems = subscriptions
            .filter { it.status == SubscriptionStatus.ACTIVE }
            .map { SubscriptionItem.Cell(it) }

        // Any status other than ACTIVE lands in the paused section.
        val mappedPausedSubscriptionItems = subscriptions
            .filter { it.status != SubscriptionStatus.ACTIVE }
            .map { SubscriptionItem.Cell(it) }

        val items = mutableListOf<SubscriptionItem>()

        // Example: two active and one cancelled give [active header, cell, cell, paused header,
        // cell]. An empty section gets no header, and an empty input posts an empty list.
        if (mappedActiveSubscriptionItems.isNotEmpty()) {
            items.add(
                SubscriptionItem.Header(
                co.belvirex.app.R.string.active,
                R.drawable.ic_active_subscription,
                co.belvirex.app.R.color.soft_blue)
            )
            items.addAll(mappedActiveSubscriptionItems)
        }

        if (mappedPausedSubscriptionItems.isNotEmpty()) {
            items.add(SubscriptionItem.Header(
                co.belvirex.app.R.string.paused,
                R.drawable.ic_paused_subscription,
                co.belvirex.app.R.color.light_grey_blue))
            items.addAll(mappedPausedSubscriptionItems)
        }

        // postValue lets this run from the repository callback on any thread.
        subscriptionItemsLiveData.postValue(items)
    }
}
