/*
 * Loads the stores for the locator. It exposes a progress flag, the store list, a one-time error
 * message and a one-time finish signal that is true on success.
 */
package co.belvirex.app.storeLocator.modules

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository

/** Loads the shop's stores for the store locator. */
class StoreLocatorViewModel : ViewModel() {
    val progressLiveData = MutableLiveData<Boolean>()
    val finishStoreLocatorLiveEvent = SingleLiveEvent<Boolean>()
    val userErrorLiveEvent = SingleLiveEvent<String>()
    val storesLiveData = MutableLiveData<List<StoreLocator>>()

    /** Whether the locator was opened from the menu (to browse) rather than to pick a store. */
    var fromLeftMenu = false
        private set

    fun updateStores(fromLeftMenu: Boolean) {
        this.fromLeftMenu = fromLeftMenu
        // Every update uses postValue, so the repository's callbacks may arrive on any thread.
        progressLiveData.postValue(true)
        StoreLocatorRepository.fetchStores({ stores ->
            storesLiveData.postValue(stores)
            progressLiveData.postValue(false)
            finishStoreLocatorLiveEvent.postValue(true)
        }, { error ->
            progressLiveData.postValue(false)
            // A null message becomes an empty string.
            userErrorLiveEvent.postValue(error.localizedMessage.orEmpty())
            finishStoreLocatorLiveEvent.postValue(false)
        })
    }
}
