/*
 * Binds a list of shop products to related-product cards and forwards a tap on a card to the
 * listener with that card's product; each setProducts call replaces the whole list and redraws
 * every card.
 */
package co.belvirex.app.account.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.productdetails.utils.viewHolders.RelatedProductViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

/** The favorite products in a row; a tap reports the product. */
class AccountFavoriteAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
) : RecyclerView.Adapter<RelatedProductViewHolder>() {

    private var products = listOf<Storefront.Product>()

    fun setProducts(products: List<Storefront.Product>) {
        this.products = products
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RelatedProductViewHolder(glideManager, parent)

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: RelatedProductViewHolder, position: Int) {
        val product = products[position]
        holder.setupProductView(product)
        // Set again on every bind, so a recycled card reports the product now at its position and
        // not the one it showed before.
        holder.itemView.setSafeOnClickListener { itemsClickListener.onProductClicked(product) }
    }
}
