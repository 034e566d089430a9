/*
 * Shows a list of product-with-variant items in related-product holders; bind replaces the list
 * and redraws everything. Each holder is filled from the item's product alone, and a tap hands the
 * whole item, variant id included, to the listener.
 */
package co.belvirex.app.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.productdetails.utils.viewHolders.RelatedProductViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ProductWithVariantIdListener
import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.bumptech.glide.RequestManager

/** A row of products, each seen as one of its variants; a tap reports the product with that variant. */
class ProductWithVariantAdapter(
    private val glideManager: RequestManager,
    private val listener: ProductWithVariantIdListener,
) : RecyclerView.Adapter<RelatedProductViewHolder>() {

    /**
     * Empty until bind is called.
     */
    private var items = listOf<ProductWithVariantId>()

    fun bind(items: List<ProductWithVariantId>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RelatedProductViewHolder(glideManager, parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RelatedProductViewHolder, position: Int) {
        val item = items[position]
        holder.setupProductView(item.product)
        // Captures this item, so a recycled holder reports the product it currently shows.
        holder.itemView.setSafeOnClickListener { listener.onProductClicked(item) }
    }
}
