package co.belvirex.app.modules.base

import androidx.lifecycle.ViewModel

import co.belvirex.app.R
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface

/**
 * A screen's model that changes the wish list and reports a failed change.
 */
open class BaseWishlistViewModel(private val resourceRepository: ResourceRepositoryInterface) : ViewModel() {

    /** The message of the last failed wish-list change. */
    val updateWishListErrorLiveEvent = SingleLiveEvent<String>()

    /**
     * The throwable is ignored: every failed change shows the same localized message, whatever
     * went wrong.
     */
    @Suppress("UNUSED_PARAMETER")
    fun sendUpdateWishListErrorEvent(throwable: Throwable) {
        updateWishListErrorLiveEvent.postValue(resourceRepository.getString(R.string.wish_list_update_error))
    }
}
