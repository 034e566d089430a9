package co.belvirex.app.utils.enums

import android.content.Intent

/**
 * The app's screens that other screens open by name. Cart, orders and sign-in are screens of the
 * app that are not in this tree.
 */
enum class AddressableActivities(private val className: String) {
    /**
     * Class names are plain strings, so renaming or moving a screen class breaks this at run time,
     * not at compile time.
     */
    WEBVIEW_ACTIVITY("co.belvirex.app.webview.WebViewActivity"),
    PRODUCT_DETAILS_ACTIVITY("co.belvirex.app.productdetails.modules.details.ProductDetailsActivity"),
    SUBSCRIPTIONS_ACTIVITY("co.belvirex.app.subscriptions.modules.subscriptions.SubscriptionsActivity"),
    CART_ACTIVITY("co.belvirex.app.cart.modules.cart.CartActivity"),
    MY_ORDERS_ACTIVITY("co.belvirex.app.account.modules.orders.MyOrdersActivity"),
    USER_AUTHENTICATION_ACTIVITY("co.belvirex.app.authentication.modules.authentication.UserAuthenticationActivity");

    /** An intent for this screen in the app's package. */
    fun getIntentFor(packageName: String): Intent = Intent().setClassName(packageName, className)
}
