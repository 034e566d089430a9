package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.pokos.UserException

import standin.CheckoutService

/** The shopper's checkout in progress, kept by its id, with its shipping and billing addresses. */
object CheckoutRepository : CheckoutRepositoryInterface {
    private const val CHECKOUT_ID = "checkout_id"

    override val shippingAddressLiveData = MutableLiveData<CheckoutAddress>()
    override val billingAddressLiveData = MutableLiveData<CheckoutAddress>()

    /**
     * True when no billing address was set, or when it is the very object set as shipping. An
     * equal but separate address counts as different.
     */
    override val isBillingEqualsShipping: Boolean
        get() = billingAddressLiveData.value.let { it == null || it === shippingAddressLiveData.value }

    /** Sets the checkout's shipping address with the shop; the shop's objections come back as errors. */
    override fun updateShippingAddress(address: CheckoutAddress, success: () -> Unit, error: (Exception) -> Unit) {
        CheckoutService.updateShippingAddress(
            mapOf("address1" to address.street, "address2" to address.unit, "city" to address.city,
                "province" to address.state, "zip" to address.zipcode, "country" to address.country),
            {
                // Posted only after the shop accepted the address, so observers never see one it
                // rejected.
                shippingAddressLiveData.postValue(address)
                success()
            },
            { code, message -> error(if (code == CheckoutService.NOT_SHIPPABLE) ShippingException(message) else UserException(message)) },
        )
    }

    override fun updateBillingAddress(address: CheckoutAddress) {
        billingAddressLiveData.postValue(address)
    }

    /** Drops the checkout, so that the next one is made afresh (in the current currency). */
    fun clear() {
        // Only the stored checkout id is removed; the address LiveData keep their values.
        PreferencesHelper.preferences.edit().remove(CHECKOUT_ID).apply()
    }
}
