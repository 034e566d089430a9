package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.helpers.PreferencesHelper

/** The shopper's checkout in progress, kept by its id. */
object CheckoutRepository {
    private const val CHECKOUT_ID = "checkout_id"

    /** Drops the checkout, so that the next one is made afresh (in the current currency). */
    fun clear() {
        PreferencesHelper.preferences.edit().remove(CHECKOUT_ID).apply()
    }
}
