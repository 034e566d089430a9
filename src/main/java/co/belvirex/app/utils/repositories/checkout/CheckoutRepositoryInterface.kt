/*
 * Contract for a checkout's shipping and billing addresses: each can be observed, each can be set,
 * and a flag tells whether billing matches shipping.
 */
package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.LiveData

import co.belvirex.app.models.checkout.CheckoutAddress

interface CheckoutRepositoryInterface {
    val shippingAddressLiveData: LiveData<CheckoutAddress>
    val billingAddressLiveData: LiveData<CheckoutAddress>
    val isBillingEqualsShipping: Boolean

    fun updateShippingAddress(address: CheckoutAddress, success: () -> Unit, error: (Exception) -> Unit)

    fun updateBillingAddress(address: CheckoutAddress)
}
