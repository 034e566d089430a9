package co.belvirex.app.modules.base

import androidx.appcompat.app.AppCompatActivity

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository

/**
 * A screen that can buy an item straight away with Google Pay.
 */
open class GooglePayBaseActivity : AppCompatActivity() {

    /**
     * Buys only this one item; open so a screen can change how it starts the payment.
     */
    open fun googlePayProductCheckout(cartItem: CartItem) {
        GooglePayCheckoutRepository.loadPaymentData(this, cartItem)
    }
}
