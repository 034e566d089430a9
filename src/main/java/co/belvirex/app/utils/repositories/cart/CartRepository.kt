package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.cart.CartItem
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
        cartItems.firstOrNull { it == item }?.let { it.count += item.count } ?: cartItems.add(item)
        save()
    }

    private fun save() {
        itemsCountLiveData.postValue(cartItems.sumOf { it.count })
        PreferencesHelper.preferences.edit().putString(CART, Gson().toJson(cartItems.map { it.getAsRep() })).apply()
    }
}
