/*
 * Lets the shopper add a product to the bag in one tap. newInstance stores the product and the
 * collection as serializable arguments, and the dialog lists the product's variants that are for
 * sale and adds the tapped one to the cart repository.
 */
package co.belvirex.app.collection.modules.quickadd

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.extensions.shopify.getVariantsList
import co.belvirex.app.utils.repositories.cart.CartRepository

import com.shopify.buy3.Storefront

/** Picks one of the product's available variants and adds it to the bag. */
class QuickAddDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val product = requireArguments().getSerializable(PRODUCT) as Storefront.Product
        // Only variants whose availableForSale is true are listed, so a null flag hides the
        // variant; if none are left, the dialog shows just the title and the cancel button.
        val variants = product.getVariantsList().filter { it.availableForSale == true }
        return AlertDialog.Builder(requireContext())
            .setTitle(product.title)
            .setItems(variants.map { it.title }.toTypedArray()) { _, which ->
                CartRepository.addProduct(CartItem(product, variants[which]))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val PRODUCT = "product"
        private const val COLLECTION = "collection"

        fun newInstance(product: Storefront.Product, collection: Storefront.Collection?) = QuickAddDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable(PRODUCT, product)
                putSerializable(COLLECTION, collection)
            }
        }
    }
}
