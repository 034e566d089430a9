/*
 * Builds the analytics parameters for a car rental add-to-cart action from one CarRentalAddToCart.
 * Five parameter maps are computed once at construction, each by its own RentalParamsBuilder, and
 * getParams merges them over a fresh base map on every call.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.addToCart.CarRentalAddToCart
import java.util.HashMap

/**
 * This class is responsible for Creating Event object that is used for analytics of car rental addToCart action.
 */

internal class CarRentalAddToCartEvent(val rental: CarRentalAddToCart) : Event {

    override fun getParams(): HashMap<String, String> {
        // Each putAll overwrites matching keys, so on a collision flagData wins, and any builder
        // map can replace the two base entries.
        return createBaseMap().apply {
            putAll(selectedOptionData)
            putAll(accountData)
            putAll(requestData)
            putAll(detailsData)
            putAll(flagData)
        }
    }

    /**
     * The one selected option is passed as a one-element list.
     */
    private val selectedOptionData = RentalParamsBuilder().buildOptionsParams(listOf(rental.selectedOption))
    private val accountData = RentalParamsBuilder().buildAccountParams(rental.account)
    private val requestData = RentalParamsBuilder().buildCarRentalParams(rental.request)
    private val detailsData = RentalParamsBuilder().buildDetailsParams(rental.details)
    private val flagData = RentalParamsBuilder().buildCarRentalTokenParams(rental.isRentalOneWay, rental.details, rental.account, rental.request)

    private fun createBaseMap(): HashMap<String, String> {
        val rentalOneWay = if (rental.isRentalOneWay) "true" else "false"
        val baseMap = hashMapOf("cart:rental_oneway" to rentalOneWay)
        baseMap["cart:hasconverted"] = "0"
        return baseMap
    }


    override fun name() = "add to cart"

    override fun isPersistent() = false

}
