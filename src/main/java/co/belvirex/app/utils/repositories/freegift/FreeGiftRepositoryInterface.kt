/*
 * Declares how a discount code is checked for whether it should bring a free gift, how that code
 * is applied to a checkout through success and failure callbacks, and how removal messages are
 * exposed as LiveData.
 */
package co.belvirex.app.utils.repositories.freegift

import androidx.lifecycle.LiveData
import co.belvirex.app.models.checkout.Checkout

interface FreeGiftRepositoryInterface {

    fun getFreeGiftRemovedMessageLiveData(): LiveData<String>

    fun shouldAddFreeGift(
        discountCode: String
    ): Boolean

    fun addFreeGiftDiscountCode(
        discountCode: String,
        checkout: Checkout,
        success: (Checkout) -> Unit,
        failure: (Throwable) -> Unit
    )
}
