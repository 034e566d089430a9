/*
 * Turns rental details, account data and car or hotel requests into flat string maps keyed by
 * tracking names. Each builder returns a new HashMap that callers can merge, and most optional
 * fields are left out when null. The car and hotel token builders collect upper-case keys,
 * including date parts from buildDateParams, and join them as key=value pairs into one
 * "cart:token" entry. Timestamps are read as epoch milliseconds, and dates are formatted in
 * Locale.US and the default time zone.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.base.CarRentalRequest
import co.ixleza.sdk.rental.base.HotelRentalRequest
import co.ixleza.sdk.rental.base.RentalAccount
import co.ixleza.sdk.rental.base.RentalDetails
import co.ixleza.sdk.rental.base.RentalLocation
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RentalParamsBuilder {
    /**
     * ancillaryItems is always written as "true" or "false", while title and travelersCount are
     * added only when non-null.
     */
    fun buildDetailsParams(details: RentalDetails): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (details.ancillaryItems) {
            params["cart:ancillaryitems"] = true.toString()
        } else {
            params["cart:ancillaryitems"] = false.toString()
        }
        params["cart:step"] = details.stepNumber.toString()
        params["page:url"] = details.url.toString()
        details.title?.also {
            params["page:title"] = it
        }
        details.travelersCount?.also {
            params["traveler:number"] = it.toString()
        }

        return params
    }

    fun buildAccountParams(account: RentalAccount): HashMap<String, String> {
        val params = HashMap<String, String>()
        // accountType and countryOfResidence are always written; age and affiliateNumber are
        // skipped when null.
        params["cart:accounttype"] = account.accountType.identifier
        account.age?.also {
            params["age"] = it.toString()
        }
        params["traveler:countryofresidence"] = account.countryOfResidence
        account.affiliateNumber?.also {
            params["cart:affiliatecd"] = it
        }

        return params
    }

    fun buildCarRentalParams(request: CarRentalRequest): HashMap<String, String> {
        val params = HashMap<String, String>()

        request.code?.also {
            params["cart:carcode"] = it
        }
        // The timestamp is read as milliseconds and formatted like "Tue, Mar 04, 9:05 AM".
        params["pickup:date"] =
            SimpleDateFormat("E, MMM dd, h:mm a", Locale.US).format(Date(request.startTimestamp.toLong()))
        params["dropoff:date"] =
            SimpleDateFormat("E, MMM dd, h:mm a", Locale.US).format(Date(request.endTimestamp.toLong()))
        // Holds the same millisecond value as text, with any fraction dropped by toLong.
        params["cart:pickuptimestamp"] = request.startTimestamp.toLong().toString()
        params["cart:returntimestamp"] = request.endTimestamp.toLong().toString()

        // Pickup and drop-off use different keys (pickup_/return_), so both maps merge into params
        // without overwriting each other.
        val startLocParams = request.startLocation?.let {
            buildLocationParams(
                it,
                true
            )
        }
        val endLocParams = request.dropOffLocation?.let { buildLocationParams(it, false) }

        startLocParams?.also {
            params.putAll(it)
        }
        endLocParams?.also {
            params.putAll(it)
        }

        return params
    }

    fun buildHotelRentalParams(request: HotelRentalRequest): HashMap<String, String> {
        val params = HashMap<String, String>()

        params["start:date"] =
            SimpleDateFormat("E, MMM dd, h:mm a", Locale.US).format(Date(request.startTimestamp.toLong()))
        params["end:date"] =
            SimpleDateFormat("E, MMM dd, h:mm a", Locale.US).format(Date(request.endTimestamp.toLong()))
        // The timestamp keys hold the value times 1000, so 1500 is written as "1500000".
        params["cart:starttimestamp"] = (request.startTimestamp.toLong() * 1000).toString()
        params["cart:endtimestamp"] = (request.endTimestamp.toLong() * 1000).toString()

        val rentalLocParams = request.rentalLocation?.let { buildRentalLocationParams(it) }

        rentalLocParams?.also {
            params.putAll(it)
        }

        return params
    }

    private fun buildLocationParams(location: RentalLocation, isPickUp: Boolean): HashMap<String, String> {
        val params = HashMap<String, String>()

        if (isPickUp) {
            params["cart:pickup_location_cd"] = location.code
            params["pickup:location"] = location.title
        } else {
            params["cart:return_location_cd"] = location.code
            params["dropoff:location"] = location.title
        }

        return params
    }

    private fun buildRentalLocationParams(location: RentalLocation): HashMap<String, String> {
        val params = HashMap<String, String>()

        params["cart:rental_location_cd"] = location.code
        params["rental:location"] = location.title

        return params
    }


    /**
     * Both keys get the same comma-joined list, so ["A", "B"] gives "A,B" under each.
     */
    fun buildOptionsParams(options: List<String>): HashMap<String, String> {
        return hashMapOf(
            "item:id" to options.joinToString(","),
            "items:ids" to options.joinToString(",")
        )
    }

    fun buildDateParams(date: Date, prefix: String): HashMap<String, String> {
        // Calendar.getInstance uses the default time zone, so the date parts depend on the device
        // setting.
        val calendar = Calendar.getInstance().apply { time = date }

        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from zero, so January is written as "0".
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        val minute = calendar.get(Calendar.MINUTE)
        val hour24 = calendar.get(Calendar.HOUR_OF_DAY)
        val amPm = if (hour24 >= 12) "PM" else "AM"

        // Converts to a 12-hour clock: 0 gives 12 AM, 12 gives 12 PM and 13 gives 1 PM; the minute
        // is zero-padded, so 5 becomes "05".
        val hourFormatted = if (hour24 > 12) hour24 - 12 else if (hour24 == 0) 12 else hour24
        val minuteFormatted = String.format("%02d", minute)

        return hashMapOf(
            "${prefix}_DAY" to day.toString(),
            "${prefix}_MONTH" to month.toString(),
            "${prefix}_YEAR" to year.toString(),
            "${prefix}_MINUTE" to minuteFormatted,
            "${prefix}_HOUR" to hourFormatted.toString(),
            "${prefix}_AM_PM" to amPm.toString()
        )
    }

    /**
     * Builds the car token, where null and false for isRentalOneWay both give "false".
     */
    fun buildCarRentalTokenParams(
        isRentalOneWay: Boolean? = null,
        details: RentalDetails,
        account: RentalAccount,
        request: CarRentalRequest
    ): HashMap<String, String> {
        val paramMap = hashMapOf<String, String>()

        paramMap["DEFAULT_OPTIONS"] = true.toString()
        paramMap["RENTAL_ONEWAY"] = if (isRentalOneWay == true) "true" else "false"
        //PICKUP_LOCATION_CODE
        request.startLocation?.let {
            paramMap["PICKUP_LOCATION_CODE"] = it.code
        }
        //RETURN_LOCATION_CODE
        request.dropOffLocation?.let {
            paramMap["RETURN_LOCATION_CODE"] = it.code
        }
        // BUSINESS_LEISURE
        paramMap["BUSINESS_LEISURE"] = account.accountType.identifier
        // AGE
        paramMap["AGE"] = account.age.toString()
        // CAR_GROUP_CODE
        request.code?.also {
            paramMap["CAR_GROUP_CODE"] = it
        }
        // COUNTRY_OF_RESIDENCE_CODE
        paramMap["COUNTRY_OF_RESIDENCE_CODE"] = account.countryOfResidence
        // AWD_NUMBER
        account.affiliateNumber?.also {
            paramMap["AWD_NUMBER"] = it
        }
        // STEP_CODE
        paramMap["STEP_CODE"] = details.stepNumber.toString()
        // STEP_CODE
        paramMap["STEP_CODE"] = details.stepNumber.toString()

        // Adds date parts with PICKUP_ and RETURN_ prefixes, such as PICKUP_DAY and RETURN_AM_PM.
        val pickupDateParams = buildDateParams(Date(request.startTimestamp.toLong()), "PICKUP")
        val returnDateParams = buildDateParams(Date(request.endTimestamp.toLong()), "RETURN")

        paramMap.putAll(pickupDateParams)
        paramMap.putAll(returnDateParams)

        // HashMap iteration order is not fixed, so the order of pairs in the token can vary. Pairs
        // are joined as key=value with & and no encoding, e.g. "AGE=30&STEP_CODE=2".
        val token = paramMap.entries.map { "${it.key}=${it.value}" }.joinToString("&")
        return hashMapOf(
            "cart:token" to token
        )
    }

    /**
     * Builds the hotel token, where ROOMS_COUNT is added only when roomsCount is non-null.
     */
    fun buildHotelTokenParams(
        details: RentalDetails,
        account: RentalAccount,
        request: HotelRentalRequest,
        roomsCount: Int? = null
    ): HashMap<String, String> {
        val paramMap = hashMapOf<String, String>()

        paramMap["DEFAULT_OPTIONS"] = true.toString()

        // BUSINESS_LEISURE
        paramMap["BUSINESS_LEISURE"] = account.accountType.identifier
        // AGE
        paramMap["AGE"] = account.age.toString()
        // ROOMS_COUNT
        if (roomsCount != null) {
            paramMap["ROOMS_COUNT"] = roomsCount.toString()
        }
        // COUNTRY_OF_RESIDENCE_CODE
        paramMap["COUNTRY_OF_RESIDENCE_CODE"] = account.countryOfResidence
        // AWD_NUMBER
        account.affiliateNumber?.also {
            paramMap["AWD_NUMBER"] = it
        }
        // STEP_CODE
        paramMap["STEP_CODE"] = details.stepNumber.toString()
        //RENTAL_LOCATION_CODE
        request.rentalLocation?.let {
            paramMap["RENTAL_LOCATION_CODE"] = it.code
        }

        // Adds date parts with START_ and END_ prefixes, so they do not collide with each other.
        val startDateParams = buildDateParams(Date(request.startTimestamp.toLong()), "START")
        val endDateParams = buildDateParams(Date(request.endTimestamp.toLong()), "END")

        paramMap.putAll(startDateParams)
        paramMap.putAll(endDateParams)

        // Uses the same unordered key=value & joining as the car token.
        val token = paramMap.entries.map { "${it.key}=${it.value}" }.joinToString("&")
        return hashMapOf(
            "cart:token" to token
        )
    }


}
