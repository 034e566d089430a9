package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.app.models.app.StoreLocator

/** The store the shopper chose to pick the order up at, if any. */
object StoreLocatorRepository : StoreLocatorRepositoryInterface {
    override var selectedStore: StoreLocator? = null

    override val hasSelectedStore: Boolean
        get() = selectedStore != null
}
