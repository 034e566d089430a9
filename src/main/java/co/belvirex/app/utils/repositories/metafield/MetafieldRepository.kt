/*
 * Keeps one process-wide list of metafields that requests fetch globally, filled from the theme's
 * custom product title key and namespace in BelvirexConfiguration.
 */
package co.belvirex.app.utils.repositories.metafield

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.pokos.Metafield

object MetafieldRepository : MetafieldRepositoryInterface {

    /**
     * Shared by every caller of this singleton; it is only appended to here and nothing removes
     * entries.
     */
    private val metafields = mutableListOf<Metafield>()

    /**
     * The custom title metafield is added once, however often this is called.
     */
    override fun getGlobalMetafieldsRequired(): List<Metafield> {

        getCustomProductTitleMetafield()
            .let { metafield ->

                metafield?.takeIf { it !in metafields }?.apply {
                    metafields.add(this)
                }
            }

        // The mutable backing list is returned typed as List, so later appends are visible through
        // references callers already hold.
        return metafields
    }

    /**
     * A null result makes getGlobalMetafieldsRequired leave the list unchanged.
     */
    override fun getCustomProductTitleMetafield(): Metafield? {

        return safeLet(
            BelvirexConfiguration.themeOptions?.customProductTitle?.metafieldKey,
            BelvirexConfiguration.themeOptions?.customProductTitle?.metafieldNamespace
        ) { key, namespace ->

            Metafield(key = key, namespace = namespace)
        }
    }
}
