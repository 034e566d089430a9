/*
 * Contract for logging a back-in-stock subscription for a variant id.
 */
package co.belvirex.app.utils.analytics

interface AnalyticsInterface {
    fun subscribeToBIS(variantId: String)
}
