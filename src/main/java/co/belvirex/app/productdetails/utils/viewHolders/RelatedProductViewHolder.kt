/*
 * Holds one related-product row inflated from item_related_product and fills its image, name and
 * price from a Storefront product. The image loads through the Glide manager the holder was built
 * with.
 */
package co.belvirex.app.productdetails.utils.viewHolders

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.shopify.getImagesUrls
import co.belvirex.app.utils.extensions.shopify.getPrice

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class RelatedProductViewHolder(private val glideManager: RequestManager, parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_related_product)) {

    fun setupProductView(product: Storefront.Product) {
        // Only the first image URL is used; for a product with no images, firstOrNull passes null.
        itemView.findViewById<ImageView>(R.id.relatedProductImage).setUrlWithOwner(glideManager, product.getImagesUrls().firstOrNull())
        itemView.findViewById<TextView>(R.id.relatedProductName).text = product.title
        itemView.findViewById<TextView>(R.id.relatedProductPrice).text = product.getPrice().asCurrency()
    }
}
