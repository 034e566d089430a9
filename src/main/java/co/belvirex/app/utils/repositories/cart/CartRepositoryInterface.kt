/*
 * Contract for the bag: a read-only list of items, a live piece count, adding and loading.
 */
package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.cart.CartItem

interface CartRepositoryInterface {
    val items: List<CartItem>
    val itemsCountLiveData: MutableLiveData<Int?>

    fun addProduct(item: CartItem)

    fun initCart()
}
