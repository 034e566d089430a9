package co.belvirex.app.account.modules

import androidx.lifecycle.ViewModel

import co.belvirex.app.utils.helpers.SingleLiveEvent

/** What the account screens of one host activity share: their requests to the host. */
class AccountViewModel : ViewModel() {
    /** Raised when the shopper asks for the whole favorites list. */
    val showAllFavoritesEvent = SingleLiveEvent<Unit>()

    /**
     * Fires the event with no payload, since it carries Unit.
     */
    fun viewAllFavoritesClicked() = showAllFavoritesEvent.call()
}
