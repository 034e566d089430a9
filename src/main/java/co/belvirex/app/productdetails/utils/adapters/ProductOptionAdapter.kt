/*
 * Serves as a spinner adapter for the values of one product option, such as its sizes. The option
 * can be replaced later through updateData. The closed spinner shows only the chosen value's text.
 * Dropdown rows add an optional image and grey out values that are not available. Count, items and
 * rows all read the current productOption, so they stay in step after a swap.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner

import com.bumptech.glide.RequestManager

private val View.optionImageView: ImageView get() = findViewById(R.id.optionImageView)
private val View.optionTextView: TextView get() = findViewById(R.id.optionTextView)

class ProductOptionAdapter(
    private var productOption: ProductOption,
    context: Context,
    private val glideManager: RequestManager) :
    ArrayAdapter<ProductOptionValue>(context, R.layout.item_variant_spinner, productOption.values) {

    // Swaps the option that count, items and rows all read, so they follow the new option's values.
    fun updateData(productOption: ProductOption) {
        this.productOption = productOption

        notifyDataSetChanged()
    }

    // Count and items come from productOption, not from the list given to ArrayAdapter. That list
    // stays the first option's values, so without these overrides updateData would not change what
    // the spinner offers.
    override fun getCount(): Int = productOption.values.size

    override fun getItem(position: Int): ProductOptionValue = productOption.values[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = parent.inflate(R.layout.item_variant_selected) as TextView
        view.text = productOption.values[position].value
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view = parent?.inflate(R.layout.item_variant_spinner)
        val optionImageView = view?.optionImageView
        val optionTextView = view?.optionTextView
        val productOptionValue = productOption.values[position]

        // A null or empty image hides the image view, leaving a text-only row; any other value is
        // loaded as a URL.
        when {
            productOptionValue.image.isNullOrEmpty() -> optionImageView?.gone()
            else -> optionImageView?.setUrlWithOwner(glideManager, productOptionValue.image)
        }

        optionTextView?.text = productOptionValue.value

        // Unavailable values are still listed and selectable; only their text turns grey.
        if (productOptionValue.isAvailable.not()) {
            optionTextView?.setTextColor(ContextCompat.getColor(context, co.belvirex.app.R.color.grey))
        }

        return view
    }
}
