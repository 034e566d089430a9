package co.belvirex.app.productdetails.modules.details

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

import co.belvirex.app.R
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface

/**
 * What the add-to-bag section shows for the selected variant: the button's text, whether it can be
 * added, and whether Google Pay is offered.
 */
class AddToBagSectionData(
    private val belvirexConfiguration: BelvirexConfigurationInterface,
    @Suppress("UNUSED_PARAMETER") shopifyStoreRepository: ShopifyStoreRepositoryInterface,
    private val googlePayCheckoutRepository: GooglePayCheckoutRepositoryInterface,
) {
    val addToCartTextRes: MutableLiveData<Int> = MutableLiveData()
    val productAvailability: MutableLiveData<Boolean> = MutableLiveData()
    val showGooglePay: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * All three values are posted on each call, so the text, state and Google Pay button follow
     * the latest variant.
     */
    fun setProductAvailability(isAvailable: Boolean) {
        // A variant not for sale keeps the same button, with the sold-out text instead.
        @StringRes val text = if (isAvailable) R.string.add_to_bag else R.string.sold_out
        addToCartTextRes.postValue(text)
        productAvailability.postValue(isAvailable)
        // Google Pay needs the shop's payment settings (currency and country) for its request.
        showGooglePay.postValue(
            isAvailable && googlePayCheckoutRepository.isEnabled() && belvirexConfiguration.paymentSettings != null,
        )
    }
}
