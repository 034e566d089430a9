package co.belvirex.app.utils.enums.recharge

import co.belvirex.app.R

import com.google.gson.annotations.SerializedName

/** The unit of a subscription's delivery interval, with its plural wording. */
enum class OrderIntervalUnit(val quantityStringRes: Int) {
    /**
     * The serialized names are the lowercase API values; the plurals word the count.
     */
    @SerializedName("day") DAY(R.plurals.days),
    @SerializedName("week") WEEK(R.plurals.weeks),
    @SerializedName("month") MONTH(R.plurals.months),
}
