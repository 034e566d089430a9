package co.ixleza.sdk

import kotlin.collections.hashMapOf

class AddToCartEvent(val itemId: String) : Event {

    /**
     * Add-to-cart events are not persisted.
     */
    override val isPersistent: Boolean
        get() = false

    override fun name() = "add to cart"

    override val params: HashMap<String, String>
        get() {
            val params = hashMapOf(
                "item:id" to itemId
            )

            return params
        }
}
