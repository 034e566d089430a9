/*
 * Records a viewed variant id and view time under Gson-exposed names, and derives the variant's
 * Shopify global ID passed through asBase64.
 */
package co.belvirex.app.models

import co.belvirex.app.utils.extensions.asBase64

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecentlyViewedItem(
    @Expose
    @SerializedName("variant_id")
    val variantId: String?,
    @Expose
    @SerializedName("time_viewed")
    val timeViewed: Long
) {

    /**
     * A null variantId is interpolated as the text "null", so this value is never null.
     */
    val fullVariantId: String
        get() = "gid://shopify/ProductVariant/${variantId}".asBase64()
}
