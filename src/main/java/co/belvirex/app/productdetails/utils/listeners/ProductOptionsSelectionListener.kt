package co.belvirex.app.productdetails.utils.listeners

import com.shopify.buy3.Storefront

/**
 * Gets the whole selection each time, so it need not remember earlier choices.
 */
interface ProductOptionsSelectionListener {
    /** The value now chosen in every option spinner. */
    fun onSelectedOptionsUpdated(selectedOptions: List<Storefront.SelectedOption>)
}
