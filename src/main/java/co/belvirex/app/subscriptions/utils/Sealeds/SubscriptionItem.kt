package co.belvirex.app.subscriptions.utils.Sealeds

import co.belvirex.app.models.recharge.Subscription

/** A row of the subscriptions list: a group's header, or one subscription. */
sealed class SubscriptionItem {
    /**
     * Resource ids for the group's title, icon and title color.
     */
    data class Header(val titleRes: Int, val iconRes: Int, val colorRes: Int) : SubscriptionItem()

    data class Cell(val subscription: Subscription) : SubscriptionItem()
}
