package co.belvirex.app.utils.helpers

import co.belvirex.app.utils.extensions.asBase64

import android.util.Base64

import com.shopify.buy3.Storefront

/**
 * The shop's ids are Base64 of "gid://shopify/<Type>/<number>"; the raw id is the number.
 */
object RawIdHelper : RawIdHelperInterface {
    override fun rawId(node: Storefront.Node?): String? =
        node?.id?.toString()?.let { id ->
            String(Base64.decode(id, Base64.DEFAULT)).substringAfterLast('/')
        }

    /** The global id of the collection with this raw id. */
    override fun toCollectionId(rawId: String): String = "gid://shopify/Collection/$rawId".asBase64()
}
