/*
 * Loads one subscription by id and publishes the subscription, whether it is active, and its
 * readable address through three LiveData fields. setup shows loading, fetches the subscription,
 * and continues to an address lookup only when the subscription has an address id. The loading
 * indicator is hidden by whichever step ends the chain, on success or on failure.
 */
package co.belvirex.app.subscriptions.modules.subscriptiondetails

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.recharge.Subscription
import co.belvirex.app.modules.base.BaseViewModel
import co.belvirex.app.utils.enums.recharge.SubscriptionStatus
import co.belvirex.app.utils.repositories.recharge.RechargeRepository
import co.belvirex.app.utils.repositories.recharge.RechargeRepositoryInterface

class SubscriptionDetailsViewModel(
    private val rechargeRepository: RechargeRepositoryInterface = RechargeRepository
) : BaseViewModel() {

    val subscriptionLiveData = MutableLiveData<Subscription>()
    val isSubscriptionActiveLiveData = MutableLiveData<Boolean>()
    val addressLiveData = MutableLiveData<String>()

    /**
     * A null id does nothing, so loading is never shown and no field is posted.
     */
    fun setup(subscriptionId: Int?) {
        subscriptionId?.let { id ->
            showLoading()
            rechargeRepository.getSubscription(id, { subscription ->
                subscriptionLiveData.postValue(subscription)
                isSubscriptionActiveLiveData.postValue(subscription.status == SubscriptionStatus.ACTIVE)
                val addressId = subscription.addressId
                // When an address id exists, hideLoading is left to getSubscriptionAddress, so the
                // indicator stays up until both requests finish.
                if (addressId != null) {
                    getSubscriptionAddress(addressId)
                } else {
                    hideLoading()
                }
            }, {
                hideLoading()
            })
        }
    }


    private fun getSubscriptionAddress(addressId: Int) {
        rechargeRepository.getAddress(addressId, { address ->
            addressLiveData.postValue(address.readableAddress)
            hideLoading()
        }, {
            hideLoading()
        })
    }
}
