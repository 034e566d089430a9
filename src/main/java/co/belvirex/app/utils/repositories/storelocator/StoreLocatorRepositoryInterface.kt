/*
 * Contract for reading the chosen pickup store, if any, and whether one is chosen.
 */
package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.app.models.app.StoreLocator

interface StoreLocatorRepositoryInterface {
    val selectedStore: StoreLocator?
    val hasSelectedStore: Boolean
}
