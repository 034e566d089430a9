/*
 * Filter source that is active only for the chubbies store and turns a collection title into a tag
 * filter.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.constants.StoresConstants

object ChubbiesShopifyFilterDataSource : BaseShopifyFilterDataSource() {
    override val isEnabled
        get() = BelvirexConfiguration.app?.shopifyStore == "chubbies"

    /**
     * An unmapped title gives null; a mapped value X gives "tag:X".
     */
    override fun buildTitleTag(filterQuery: FilterQuery): String? =
        StoresConstants.ChubbiesConstants.tags[filterQuery.collection?.title.orEmpty()]
            ?.let { "tag:$it" }
}
