/*
 * Base holder that inflates a layout and fills a price text and the product's first image. The
 * views are found by the string keys that a subclass maps to them, and a missing key or a view of
 * another type is skipped silently.
 */
package co.belvirex.app.utils.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.shopify.getImagesUrls
import co.belvirex.app.utils.extensions.shopify.getPrice

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

/** A product row: its price and first image, in the views [getViewsList] names ("itemPrice", "image"). */
abstract class ProductViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup,
    @LayoutRes layout: Int,
) : RecyclerView.ViewHolder(parent.inflate(layout)) {

    abstract fun getViewsList(): Map<String, View>

    /**
     * A non-null itemPrice is shown as it is; otherwise the product's price is formatted as
     * currency.
     */
    open fun setupProductView(product: Storefront.Product, itemPrice: String? = null) {
        val views = getViewsList()
        (views["itemPrice"] as? TextView)?.text = itemPrice ?: product.getPrice().asCurrency()
        (views["image"] as? ImageView)?.setUrlWithOwner(glideManager, product.getImagesUrls().firstOrNull())
    }
}
