/*
 * Contract for checking by name which shop is configured.
 */
package co.belvirex.app.utils.repositories.shopifystore

interface ShopifyStoreRepositoryInterface {
    fun checkStore(store: String): Boolean

    fun showFraudPrevention(): Boolean

    fun isSerenede(): Boolean
}
