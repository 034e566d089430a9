/*
 * Serves as a RecyclerView adapter for a related-products list. Replacing the products property
 * redraws the whole list. Each bound row shows its product and reports taps to the given click
 * listener.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.productdetails.utils.viewHolders.RelatedProductViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront.Product

class RelatedProductsAdapter(private val glideManager: RequestManager, private val itemsClickListener: ItemsClickListener) :
    RecyclerView.Adapter<RelatedProductViewHolder>() {

    /**
     * Each assignment replaces the whole list and calls notifyDataSetChanged, so there are no
     * per-item change animations.
     */
    var products = listOf<Product>()
        set(value) {
            field = value

            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedProductViewHolder =
        RelatedProductViewHolder(glideManager, parent)

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: RelatedProductViewHolder, position: Int) = with(holder) {
        val product = products[position]

        setupProductView(product)

        // The click lambda captures this row's product, so a recycled holder reports whichever
        // product it was last bound to.
        itemView.setSafeOnClickListener { itemsClickListener.onProductClicked(product) }
    }
}
