/*
 * Fills the checkout summary row with price lines, a pluralised item count, optional notes,
 * discount and gift-card rows, and a nested list of product thumbnails. The notes click listener
 * is attached once at construction, while bind rewrites every field from a CheckoutItem.Summary.
 * Each optional section is set to shown or hidden on every bind, so a recycled holder keeps no
 * earlier content. A single ReviewProductsAdapter, created with a Glide manager for this view's
 * context, serves the nested list across all binds.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.checkout.R
import co.belvirex.app.checkout.utils.adapters.ReviewProductsAdapter
import co.belvirex.app.checkout.utils.listeners.SummaryListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import com.bumptech.glide.Glide

internal class SummaryViewHolder(parent: ViewGroup, listener: SummaryListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_summary)) {
    /**
     * Created once per holder, so repeated binds only replace its product list and do not build
     * new adapters.
     */
    private val adapter = ReviewProductsAdapter(Glide.with(itemView.context))

    init {
        // Set in init, not in bind, so repeated binds don't add listeners again; the tap only
        // signals the listener, and the note text comes from the next bind.
        itemView.findViewById<RelativeLayout>(R.id.notesLayout).setSafeOnClickListener { listener.onNotesClicked() }
    }

    fun bind(summary: CheckoutItem.Summary) {
        val products = summary.products

        itemView.findViewById<TextView>(R.id.subtotalValue).text = summary.subtotal
        itemView.findViewById<TextView>(R.id.shippingValue).text = summary.shipping
        itemView.findViewById<TextView>(R.id.taxValue).text = summary.tax
        // itemsCount both picks the plural form and fills the placeholder, e.g. 1 gives the
        // singular string and 3 the plural with 3 inserted.
        itemView.findViewById<TextView>(R.id.itemsCount).text = itemView.resources.getQuantityString(
            co.belvirex.app.R.plurals.cart_items_count,
            summary.itemsCount,
            summary.itemsCount
        )
        itemView.findViewById<TextView>(R.id.totalValue).text = summary.total

        setupNotes(summary.note, summary.isNotesFieldEnabled)
        setupDiscount(summary)
        setupGiftCard(summary.giftCardValue)
        setupProducts(products)
    }

    private fun setupNotes(note: String?, isNotesFieldEnabled: Boolean) {
        // When notes are disabled, the row is hidden but its text below is still set.
        itemView.findViewById<RelativeLayout>(R.id.notesLayout).visibility = if (isNotesFieldEnabled) View.VISIBLE else View.GONE

        // A blank or missing note shows the store's prompt text rather than an empty order note.
        itemView.findViewById<TextView>(R.id.orderNotes).text = if (note.isNullOrBlank()) {
            ShopifyStoreRepository.addCheckoutNotesMessage
        } else {
            itemView.context.getString(co.belvirex.app.R.string.order_note, note)
        }
    }

    private fun setupDiscount(summary: CheckoutItem.Summary) {
        // Whether the row shows depends only on discountValue; the codes text is filled in
        // whenever a value is present.
        if (!summary.discountValue.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.discountCode).text = itemView.context.getString(co.belvirex.app.R.string.minus, summary.discountCodes)
            itemView.findViewById<TextView>(R.id.discountValue).text = itemView.context.getString(co.belvirex.app.R.string.minus, summary.discountValue)

            itemView.findViewById<RelativeLayout>(R.id.discountLayout).visible()
        } else {
            itemView.findViewById<RelativeLayout>(R.id.discountLayout).gone()
        }
    }

    private fun setupGiftCard(giftCardsValue: String?) {
        if (!giftCardsValue.isNullOrBlank()) {
            // Gift cards reduce the total, so the value is shown through the same minus format as
            // discounts.
            itemView.findViewById<TextView>(R.id.giftCardValue).text = itemView.context.getString(co.belvirex.app.R.string.minus, giftCardsValue)

            itemView.findViewById<RelativeLayout>(R.id.giftCardLayout).visible()
        } else {
            itemView.findViewById<RelativeLayout>(R.id.giftCardLayout).gone()
        }
    }

    private fun setupProducts(products: List<CartItem>) {
        // The holder's single adapter is attached again on each bind before setProducts replaces
        // what it shows.
        itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setProducts(products)
    }
}
