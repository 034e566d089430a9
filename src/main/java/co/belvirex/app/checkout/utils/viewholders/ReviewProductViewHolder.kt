/*
 * Shows one cart item as a thumbnail in the checkout review list: an image loaded through the
 * shared Glide manager, a quantity badge and a recharge marker. Each bind sets both the badge and
 * the recharge state whichever way the data goes. RecyclerView reuses holders, so a branch that
 * skipped the opposite case would leave the previous item's badge, icon or padding visible.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.checkout.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.isNotNull
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.shopify.getImage
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.helpers.DimensionHelper
import com.bumptech.glide.RequestManager

internal class ReviewProductViewHolder(private val glideManager: RequestManager, parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_checkout_review)) {
    /**
     * Stays 0 in this class, so items that are not recharge products get no card content padding.
     */
    private var defaultPadding = 0
    /**
     * Computed once per holder, e.g. on a screen where 1 dp is 3 px this holds 3, giving a thin
     * inset around recharge product images.
     */
    private val rechargePadding = DimensionHelper.convertDpToPixel(1F, itemView.context).toInt()

    fun bind(item: CartItem) {
        itemView.findViewById<ImageView>(R.id.productImage).setUrlWithOwner(glideManager, item.product.getImage())
        setItemCount(item.count)
        checkRechargeProduct(item.rechargeProduct)
    }

    private fun setItemCount(count: Int) {
        // The badge appears only for quantities of 2 or more; a count of 1, 0 or below hides it.
        if (count > 1) {
            itemView.findViewById<TextView>(R.id.productCount).apply {
                visible()
                text = count.toString()
            }
        } else {
            itemView.findViewById<TextView>(R.id.productCount).gone()
        }
    }

    private fun checkRechargeProduct(product: RechargeProduct?) {
        // Padding and icon always change together, so a reused holder never shows a recharge icon
        // with default padding.
        if (product.isNotNull()) {
            setCardPadding(rechargePadding)
            itemView.findViewById<ImageView>(R.id.rechargeIcon).visible()
        } else {
            setCardPadding(defaultPadding)
            itemView.findViewById<ImageView>(R.id.rechargeIcon).gone()
        }
    }

    private fun setCardPadding(value: Int) {
        itemView.findViewById<CardView>(R.id.imageCard).setContentPadding(value, value, value, value)
    }
}
