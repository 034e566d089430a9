/*
 * Contract for paying with Google Pay: whether it is enabled, and starting payment for one cart
 * item.
 */
package co.belvirex.app.utils.repositories.googlepayrepository

import android.app.Activity

import co.belvirex.app.models.cart.CartItem

interface GooglePayCheckoutRepositoryInterface {
    fun isEnabled(): Boolean

    fun loadPaymentData(activity: Activity, cartItem: CartItem)
}
