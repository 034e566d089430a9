/*
 * Lists search results. Each row is a ProductSearchViewHolder that receives its item through a
 * property, and setProducts swaps in a whole new list. Binding the last row tells the scroll
 * listener that the end was reached.
 */
package co.belvirex.app.search.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.search.utils.viewholders.ProductSearchViewHolder
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener

import com.bumptech.glide.RequestManager

/** The search results; binding the last one asks for more. */
class ProductSearchAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    private val scrollBottomListener: ScrollBottomListener,
) : RecyclerView.Adapter<ProductSearchViewHolder>() {

    private var products: List<ProductSearchItem> = emptyList()

    fun setProducts(products: List<ProductSearchItem>) {
        this.products = products
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductSearchViewHolder(glideManager, parent, itemsClickListener)

    override fun onBindViewHolder(holder: ProductSearchViewHolder, position: Int) {
        holder.productSearchItem = products[position]
        // This fires on every bind of the last row, including rebinds after setProducts or after
        // scrolling back, so the listener can be called more than once for the same end.
        if (position == products.lastIndex) scrollBottomListener.onBottomReached()
    }
}
