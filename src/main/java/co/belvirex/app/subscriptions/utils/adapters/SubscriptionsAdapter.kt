/*
 * Shows a mixed list of section headers and subscription cells built from SubscriptionItem values.
 * Each row's layout resource serves as its view type, and onCreateViewHolder inflates that same
 * id, so the two kinds of row never share recycled views. Headers take their title, color and icon
 * from resources, and cells show a title and a price.
 */
package co.belvirex.app.subscriptions.utils.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.subscriptions.R
import co.belvirex.app.subscriptions.utils.Sealeds.SubscriptionItem
import co.belvirex.app.subscriptions.utils.listeners.SubscriptionListener
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.getCompatColor
import co.belvirex.app.utils.extensions.inflate

/** The headers and subscriptions of the list; a tapped subscription goes to the listener. */
class SubscriptionsAdapter(private val listener: SubscriptionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<SubscriptionItem> = emptyList()

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(items: List<SubscriptionItem>) {
        this.items = items
        // The whole list is redrawn, since the new list isn't compared with the old one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is SubscriptionItem.Header) R.layout.item_subscription_header else R.layout.item_subscription

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent.inflate(viewType))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is SubscriptionItem.Header -> {
                view.findViewById<TextView>(R.id.headerTitle).apply {
                    setText(item.titleRes)
                    // colorRes is a color resource id, turned into a color through the view's
                    // context.
                    setTextColor(context.getCompatColor(item.colorRes))
                }
                view.findViewById<ImageView>(R.id.headerIcon).setImageResource(item.iconRes)
            }
            is SubscriptionItem.Cell -> {
                view.findViewById<TextView>(R.id.subscriptionTitle).text = item.subscription.productTitle
                // A null price leaves the text empty.
                view.findViewById<TextView>(R.id.subscriptionPrice).text = item.subscription.price?.getAsCurrency()
                // Only cells set a click listener here; it captures this row's subscription, and
                // each rebind replaces it.
                view.setOnClickListener { listener.onSubscriptionClicked(item.subscription) }
            }
        }
    }
}
