package co.belvirex.app.utils.repositories.recentlyviewed

import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.google.gson.Gson
import com.shopify.buy3.Storefront

/**
 * The variants the shopper looked at, kept on the device.
 */
object RecentlyViewedRepository : RecentlyViewedRepositoryInterface {
    private const val RECENTLY_VIEWED = "recently_viewed"

    /** Keeps the variant as viewed now; a variant viewed before moves to the front. */
    override fun saveItem(variant: Storefront.ProductVariant) {
        // A variant without a raw id is not kept.
        val variantId = RawIdHelper.rawId(variant) ?: return
        // Dropping the earlier entry first keeps one entry per variant, carrying the newest time.
        val items = storedItems().filter { it.variantId != variantId } + RecentlyViewedItem(variantId, System.currentTimeMillis())
        PreferencesHelper.preferences.edit().putString(RECENTLY_VIEWED, Gson().toJson(items)).apply()
    }

    /** The viewed variants that the shop still has, most recent first. */
    override fun getItems(success: (List<ProductWithVariantId>) -> Unit, failure: (Throwable) -> Unit) {
        // Newest first: the entry with the largest timeViewed leads.
        val items = storedItems().sortedByDescending { it.timeViewed }
        ShopifyVariantsDataSource.findVariantsById(items.map { it.fullVariantId }, { variants ->
            success(variants.map { ProductWithVariantId(it.product, RawIdHelper.rawId(it).orEmpty()) })
        }, failure)
    }

    /**
     * Nothing stored yet gives an empty list.
     */
    private fun storedItems(): List<RecentlyViewedItem> =
        PreferencesHelper.preferences.getString(RECENTLY_VIEWED, null)
            ?.let { Gson().fromJson(it, Array<RecentlyViewedItem>::class.java).toList() }
            .orEmpty()
}
