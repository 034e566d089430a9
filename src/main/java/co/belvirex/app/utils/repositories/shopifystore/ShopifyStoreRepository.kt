/*
 * Compares the configured shop name with fixed names; fraud prevention is shown only for one of
 * them.
 */
package co.belvirex.app.utils.repositories.shopifystore

import co.belvirex.app.utils.BelvirexConfiguration

/**
 * Which of the shops this app serves is configured.
 */
object ShopifyStoreRepository : ShopifyStoreRepositoryInterface {
    /**
     * False when no app configuration is loaded.
     */
    override fun checkStore(store: String): Boolean = BelvirexConfiguration.app?.shopifyStore == store

    override fun showFraudPrevention(): Boolean = isSerenede()

    override fun isSerenede(): Boolean = checkStore("serenede")

    fun isFIGS(): Boolean = checkStore("figs")
}
