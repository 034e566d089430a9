/*
 * Contract for the start-up configuration: the app and the shop can be set, while settings, theme
 * options and payment settings are read-only.
 */
package co.belvirex.app.utils

import co.belvirex.app.models.settings.App
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.models.settings.ThemeOptions

import com.shopify.buy3.Storefront

interface BelvirexConfigurationInterface {
    var app: App?
    var shop: Storefront.Shop?
    val settings: Settings?
    val themeOptions: ThemeOptions?
    val paymentSettings: Storefront.PaymentSettings?

    fun isVendorEnabled(): Boolean

    fun isPromoBannerEnabled(): Boolean
}
