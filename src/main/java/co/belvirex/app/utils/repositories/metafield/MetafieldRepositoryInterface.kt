/*
 * Contract for the app's globally required metafields and the optional one that gives a product a
 * custom title.
 */
package co.belvirex.app.utils.repositories.metafield

import co.belvirex.app.utils.pokos.Metafield

interface MetafieldRepositoryInterface {
    fun getGlobalMetafieldsRequired(): List<Metafield>

    fun getCustomProductTitleMetafield(): Metafield?
}
