package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.CartItemRep
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper

import com.google.gson.Gson

/**
 * The shopping bag, kept on the device.
 */
object CartRepository : CartRepositoryInterface {
    private const val CART = "cart"

    private val cartItems = mutableListOf<CartItem>()

    override val items: List<CartItem>
        get() = cartItems.toList()

    /** How many pieces the bag holds. */
    override val itemsCountLiveData = MutableLiveData<Int?>()

    /** Adds the item, or its count to the same item already in the bag. */
    override fun addProduct(item: CartItem) {
        // Matching uses CartItem's equals; the existing item's count grows rather than a second
        // entry being added.
        cartItems.firstOrNull { it == item }?.let { it.count += item.count } ?: cartItems.add(item)
        save()
    }

    /** Loads the saved bag, each item with its variant as the shop has it now. */
    override fun initCart() {
        val reps = PreferencesHelper.preferences.getString(CART, null)
            ?.let { Gson().fromJson(it, Array<CartItemRep>::class.java).toList() }.orEmpty()
        // An empty bag still posts 0, so observers move off their initial null.
        if (reps.isEmpty()) return itemsCountLiveData.postValue(0)
        ShopifyVariantsDataSource.findVariantsById(reps.map { it.variantId }, { variants ->
            cartItems.clear()
            // Saved items whose variant the shop no longer returns are dropped, and the save below
            // forgets them.
            reps.forEach { rep ->
                variants.firstOrNull { it.id.toString() == rep.variantId }?.let { variant ->
                    cartItems.add(CartItem(variant.product, variant, rep.count, rep.customAttributes, rep.rechargeProduct))
                }
            }
            save()
        }, { Logger.logError(tag = "initCart", msg = it.localizedMessage, cause = it) })
    }

    private fun save() {
        // postValue lets this run from any thread.
        itemsCountLiveData.postValue(cartItems.sumOf { it.count })
        PreferencesHelper.preferences.edit().putString(CART, Gson().toJson(cartItems.map { it.getAsRep() })).apply()
    }
}
