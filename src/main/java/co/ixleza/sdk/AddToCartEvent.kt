/*
 * Describes a non-persistent "add to cart" event whose only parameter maps the key item:id to the
 * item's id.
 */
package co.ixleza.sdk

import kotlin.collections.hashMapOf

class AddToCartEvent(val itemId: String) : Event {

    override fun isPersistent(): Boolean = false

    override fun name() = "add to cart"

    override fun getParams(): HashMap<String, String> {
            val params = hashMapOf(
                "item:id" to itemId
            )

            return params
        }
}
