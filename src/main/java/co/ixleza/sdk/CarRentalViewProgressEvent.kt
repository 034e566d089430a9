/*
 * Builds the parameter map for a non-persistent "view progress" event from a CarRentalProgress.
 * Each parameter group is computed once at construction with a fresh RentalParamsBuilder.
 * getParams then merges all groups onto a new base map on every call, so callers may change the
 * returned map without touching the stored groups.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.progress.CarRentalProgress

/**
 * An event on Car Rental Progress page view.
 * @param progress car rental progress
 * @constructor Creates an `CarRentalViewProgressEvent` with options for car rental.
 */
class CarRentalViewProgressEvent(val progress: CarRentalProgress) : Event {
    private val optionsParams: HashMap<String, String> =
        RentalParamsBuilder().buildOptionsParams(progress.options)

    private val accountParams: HashMap<String, String> =
        RentalParamsBuilder().buildAccountParams(progress.account)

    private val requestParams: HashMap<String, String> =
        RentalParamsBuilder().buildCarRentalParams(progress.request)

    private val detailsParams: HashMap<String, String> =
        RentalParamsBuilder().buildDetailsParams(progress.details)

    private val extraParams: HashMap<String, String> =
        RentalParamsBuilder().buildCarRentalTokenParams(
            progress.isRentalOneWay,
            progress.details,
            progress.account,
            progress.request)

    /**
     * The base map holds "cart:rental_oneway" as "true" or "false" and "cart:hasconverted" as "0".
     * Because this is read on each call, it reflects progress at call time, unlike the precomputed
     * groups.
     */
    private fun buildBaseParams(): HashMap<String, String> {
        val isOneWay = if (progress.isRentalOneWay) "true" else "false"
        return hashMapOf("cart:rental_oneway" to isOneWay)
            .apply { put("cart:hasconverted", "0") }
    }

    override fun getParams(): HashMap<String, String> {
        // putAll overwrites, so for a duplicate key the later group wins and extraParams is
        // applied last. Any group can also replace a base key. For example, if detailsParams and
        // extraParams both set a key, the value from extraParams is kept.
        return buildBaseParams().apply {
            putAll(optionsParams)
            putAll(accountParams)
            putAll(requestParams)
            putAll(detailsParams)
            putAll(extraParams)
        }
    }

    override fun isPersistent(): Boolean {
        return false
    }

    override fun name(): String = "view progress"
}
