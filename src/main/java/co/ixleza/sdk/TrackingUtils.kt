/*
 * Tracking helpers. They map screen types to lowercase names, convert minutes to seconds,
 * milliseconds and microseconds, and map internal event names to readable labels.
 */
package co.ixleza.sdk

const val SECONDS_PER_MINUTE = 60L
const val MILLIS_PER_MINUTE = 60 * 1000L
const val MICROS_PER_MINUTE = 60 * 1000 * 1000L

/**
 * The when has no else branch and covers every ScreenType, so adding a constant breaks compilation
 * until it gets a name here.
 */
fun ScreenType.screenTypeName(): String {
    return when (this) {
        ScreenType.HOME -> "home"
        ScreenType.PRODUCT -> "product"
        ScreenType.CATEGORY -> "category"
        ScreenType.SEARCH -> "search"
        ScreenType.CART -> "cart"
        ScreenType.ARTICLE -> "article"
        ScreenType.GALLERY -> "gallery"
        ScreenType.CHECKOUT -> "checkout"
        ScreenType.APPDEEPLINK -> "appdeeplink"
    }
}

/**
 * Multiplying the Int by a Long constant gives Long arithmetic, so large inputs do not overflow;
 * for example, 3 gives 180.
 */
fun minutesToSeconds(minutes: Int): Long {
    return minutes * SECONDS_PER_MINUTE
}

fun minutesToMillis(minutes: Int): Long {
    // For example, 2 minutes gives 120000.
    return minutes * MILLIS_PER_MINUTE
}

fun minutesToMicros(minutes: Int): Long {
    // For example, 1 minute gives 60000000.
    return minutes * MICROS_PER_MINUTE
}

/**
 * Matching is exact and case-sensitive, and any unlisted name returns null; for example, "Click"
 * gives null while "click" gives "Click".
 */
fun String.eventDisplayName(): String? {
    return when (this) {
        "pageview" -> "Screen View"
        "set_notification_token" -> "App Push Token Set"
        "notification_opt_in" -> "App Push Opt In"
        "notification_opt_out" -> "App Push Opt Out"
        "app_visit" -> "App Visit"
        "visit" -> "Start Visit"
        "conversion" -> "Conversion"
        "device_id_created" -> "Device Id Created"
        "user" -> "Logged In"
        "view category" -> "View Category"
        "view search" -> "Search"
        "view item" -> "View Item"
        "view progress" -> "View Progress"
        "select_sku" -> "Select SKU"
        "add to cart" -> "Add To Cart"
        "empty_cart" -> "Empty Cart"
        "click" -> "Click"
        "heartbeat" -> "Metrics"
        "endvisit" -> "End Visit"
        "mobile_inactive" -> "Inactive"
        "mobile_active" -> "Active"
        "app_push_action_delivered" -> "App Push Delivered"
        else -> null
    }
}
