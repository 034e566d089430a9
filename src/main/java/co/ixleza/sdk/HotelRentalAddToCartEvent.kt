/*
 * Builds the non-persistent "add to cart" event for a hotel rental. It starts from fixed cart and
 * traveler keys and then merges maps from several RentalParamsBuilder methods. The putAll calls
 * run in order, so if two builders emit the same key, the later one wins, and the token params are
 * merged last.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.addToCart.HotelRentalAddToCart

class HotelRentalAddToCartEvent(val rental: HotelRentalAddToCart) : Event {
    override fun isPersistent() = false

    override fun name() = "add to cart"

    override fun getParams(): HashMap<String, String> {
            val params = hashMapOf(
                "cart:hasconverted" to "0",
                "traveler:rooms" to rental.roomsCount.toString(),
            )

            params.putAll(
                RentalParamsBuilder().buildOptionsParams(listOf(rental.selectedOption))
            )

            params.putAll(
                RentalParamsBuilder().buildAccountParams(rental.account)
            )
            params.putAll(
                RentalParamsBuilder().buildHotelRentalParams(rental.request)
            )
            params.putAll(
                RentalParamsBuilder().buildDetailsParams(rental.details)
            )
            params.putAll(
                RentalParamsBuilder().buildHotelTokenParams(
                    rental.details,
                    rental.account,
                    rental.request,
                    rental.roomsCount
                )
            )

            return params
        }
}
