/*
 * Whether an item is bought once or as a recurring subscription.
 */
package co.belvirex.app.utils.enums

enum class PurchaseType {
    ONE_TIME,
    SUBSCRIPTION,
}
