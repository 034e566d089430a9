/*
 * Search-result row that binds a product through the shared product view holder, then replaces the
 * name with the item's highlight text. Clicks on the whole row report the currently bound product.
 */
package co.belvirex.app.search.utils.viewholders

import android.view.View
import android.view.ViewGroup

import co.belvirex.app.search.R
import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.utils.adapters.ProductViewHolder
import co.belvirex.app.utils.extensions.orBlank
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

import android.widget.TextView

class ProductSearchViewHolder(
    glideManager: RequestManager, parent: ViewGroup, private val itemsClickListener: ItemsClickListener
) : ProductViewHolder(glideManager, parent, R.layout.item_product_search) {

    var productSearchItem: ProductSearchItem? = null
        set(value) {
            // Stored before binding because the overridden setupProductView reads
            // productSearchItem for the name; assigning null leaves the previous views unchanged.
            field = value
            value?.let {
                setupProductView(it.product)
            }
        }

    init {
        itemView.setSafeOnClickListener {
            // Read at click time, so a recycled holder reports whichever item was bound last.
            productSearchItem?.let {
                itemsClickListener.onProductClicked(it.product)
            }
        }
    }

    override fun getViewsList(): Map<String, View> {
        return mutableMapOf(Pair("itemPrice", itemView.findViewById(R.id.itemPriceTextView)),
            Pair("image", itemView.findViewById(R.id.productImageImageView)))
    }

    override fun setupProductView(product: Storefront.Product, itemPrice: String?) {
        super.setupProductView(product, itemPrice)
        // Runs after super so it overwrites any name the base binding writes; a missing item gives
        // blank text.
        itemView.findViewById<TextView>(R.id.itemNameTextView).text = productSearchItem?.searchHighlightText.orBlank()
    }
}
