/*
 * A wrapper holding the list of a customer's subscriptions.
 */
package co.belvirex.app.models.recharge

data class ChargesAndSubscriptions(val subscriptions: List<Subscription>)
