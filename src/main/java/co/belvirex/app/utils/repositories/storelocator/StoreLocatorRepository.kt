package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.app.models.app.StoreLocator

import com.google.gson.Gson

import standin.StoreLocatorService

/** The shop's stores, and the one the shopper chose to pick the order up at, if any. */
object StoreLocatorRepository : StoreLocatorRepositoryInterface {
    fun fetchStores(success: (List<StoreLocator>) -> Unit, failure: (Throwable) -> Unit) {
        // The service answers with a JSON array of stores.
        StoreLocatorService.stores({ success(Gson().fromJson(it, Array<StoreLocator>::class.java).toList()) }, failure)
    }

    /**
     * Null means no store chosen for pickup.
     */
    override var selectedStore: StoreLocator? = null

    override val hasSelectedStore: Boolean
        get() = selectedStore != null
}
