/*
 * The account menu's entries, each with the string resource used as its row title.
 */
package co.belvirex.app.account.utils.enums

import androidx.annotation.StringRes

import co.belvirex.app.R

enum class AccountMenuOption(@StringRes val title: Int) {
    ORDERS(R.string.my_orders),
    REFER_FRIEND(R.string.refer_a_friend),
    SUBSCRIPTIONS(R.string.my_subscriptions),
}
