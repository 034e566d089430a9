/*
 * Serves as a spinner adapter for a product's colour variants, with each entry being a whole
 * product from the same list given to ArrayAdapter. The closed spinner shows a product's colour
 * title as plain text. Each dropdown row shows the product's first image and its filtered title.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.shopify.getColorTitle
import co.belvirex.app.utils.extensions.shopify.getFilteredTitle
import co.belvirex.app.utils.extensions.shopify.getImagesUrls

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront.Product

private val View.productImageView: ImageView get() = findViewById(R.id.productImageView)
private val View.productNameTextView: TextView get() = findViewById(R.id.productNameTextView)

class ProductColorAdapter(private val products: List<Product>,
                          private val glideManager: RequestManager,
                          context: Context): ArrayAdapter<Product>(context, R.layout.item_variant_spinner, products) {

    // Builds a fresh row for each call. The row loads the first image URL through the shared Glide
    // manager, or none if the product has no images. If parent is null, no row is built and null
    // is returned.
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view = parent?.inflate(R.layout.item_variant_color_selected)
        view?.productImageView?.setUrlWithOwner(glideManager, products[position].getImagesUrls().firstOrNull())
        view?.productNameTextView?.text = products[position].getFilteredTitle()
        return view
    }

    // The closed spinner only needs the colour title, so the selected-item layout is used directly
    // as a TextView.
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = parent.inflate(R.layout.item_variant_selected) as TextView
        view.text = products[position].getColorTitle()
        return view
    }
}
