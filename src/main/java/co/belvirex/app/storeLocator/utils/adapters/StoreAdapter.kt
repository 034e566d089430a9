/*
 * Feeds a list of stores into a RecyclerView and binds each row through StoreViewHolder, along
 * with flags saying whether that row's store is the favorited one and whether it is the selected
 * one. Assigning the list, the selected store or the favorited store each rebinds every row
 * through notifyDataSetChanged, so callers can set the three in any order.
 */
package co.belvirex.app.storeLocator.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.storeLocator.utils.listeners.StoreClickListener
import co.belvirex.app.storeLocator.utils.viewHolders.StoreViewHolder

/**
 * Recycler view adapter of store items using [StoreViewHolder]
 *
 * @param listener Click listener for items in the list
 */
class StoreAdapter(
        private val listener: StoreClickListener,
        private val showFavoriteIcon: Boolean
) : RecyclerView.Adapter<StoreViewHolder>() {

    var stores: List<StoreLocator> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedStore: StoreLocator? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var favoritedStore: StoreLocator? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, position: Int) =
            StoreViewHolder(parent, listener)

    override fun getItemCount() = stores.size

    override fun onBindViewHolder(viewHolder: StoreViewHolder, position: Int) {
        // A row is flagged when equals() matches the store at its position; a null favoritedStore
        // or selectedStore leaves every row unflagged.
        viewHolder.bind(
                stores.getOrNull(position),
                showFavoriteIcon,
                favoritedStore?.equals(stores.getOrNull(position)) ?: false,
                selectedStore?.equals(stores.getOrNull(position)) ?: false
        )
    }

}
