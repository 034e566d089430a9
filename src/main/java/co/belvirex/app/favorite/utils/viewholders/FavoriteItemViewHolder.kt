/*
 * Shows one favorited product as a grid cell that is half the parent's width and reuses the
 * featured-product drawing through setupProductView. bind stores the product, and a tap reports
 * that product to the FavoriteListener.
 */
package co.belvirex.app.favorite.utils.viewholders

import android.view.ViewGroup
import co.belvirex.app.favorite.utils.sealeds.FavoriteItem
import co.belvirex.app.utils.adapters.FeaturedProductsGridItemViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setWidthAsHalf
import co.belvirex.app.utils.listeners.FavoriteListener
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront.Product

class FavoriteItemViewHolder(glideManager: RequestManager,
                             parent: ViewGroup,
                             listener: FavoriteListener)
    : FeaturedProductsGridItemViewHolder(glideManager, parent) {

    init {
        itemView.setWidthAsHalf()

        // The item is read at tap time, so the product bound last is reported; nothing is reported
        // when none is bound.
        itemView.setSafeOnClickListener {
            item?.let {
                listener.onItemClick(it)
            }
        }
    }

    private var item:Product? = null
        set(value){
            field = value

            value?.let{
                setupProductView(it);
            }
        }

    fun bind(item: FavoriteItem.Item?) {
        this.item = item?.product
    }
}
