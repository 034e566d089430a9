/*
 * Builds the parameter map for a non-persistent "view progress" event from a HotelRentalProgress.
 * Each parameter group is computed once at construction with a fresh RentalParamsBuilder, and
 * getParams merges them onto a new base map on every call. Unlike the car rental event, the base
 * carries no one-way flag.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.progress.HotelRentalProgress

/**
 * An event on Hotel Rental Progress page view.
 * @param progress hotel rental progress
 * @constructor Creates an `HotelViewProgressEvent` with options for hotel rental.
 */
class HotelViewProgressEvent(private val progress: HotelRentalProgress) : Event {
    private val optionsParams: HashMap<String, String> =
        RentalParamsBuilder().buildOptionsParams(progress.options)

    private val accountParams: HashMap<String, String> =
        RentalParamsBuilder().buildAccountParams(progress.account)

    private val requestParams: HashMap<String, String> =
        RentalParamsBuilder().buildHotelRentalParams(progress.request)

    private val detailsParams: HashMap<String, String> =
        RentalParamsBuilder().buildDetailsParams(progress.details)

    private val extraParams: HashMap<String, String> =
        RentalParamsBuilder().buildHotelTokenParams(
            progress.details, progress.account, progress.request, progress.roomsCount)

    override fun getParams(): HashMap<String, String> {
        // Later groups overwrite earlier ones on duplicate keys, with extraParams applied last.
        // Any group may also replace "cart:hasconverted" or "traveler:rooms".
        return buildBaseParams().apply {
            putAll(optionsParams)
            putAll(accountParams)
            putAll(requestParams)
            putAll(detailsParams)
            putAll(extraParams)
        }
    }

    /**
     * The base map always has "cart:hasconverted" set to "0". "traveler:rooms" is added only when
     * roomsCount is non-null; for example, 2 becomes "2".
     */
    private fun buildBaseParams(): HashMap<String, String> {
        return hashMapOf<String, String>()
            .apply { put("cart:hasconverted", "0") }
            .also { destination ->
                progress.roomsCount?.let {
                    destination += "traveler:rooms" to it.toString()
                }
            }
    }

    override fun isPersistent(): Boolean {
        return false
    }

    override fun name(): String = "view progress"
}
