/*
 * Holds the app settings and the shop once start-up sets them. The other properties are read
 * through these two on every access, so they stay null until then and follow any later change.
 */
package co.belvirex.app.utils

import co.belvirex.app.models.settings.App
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.models.settings.ThemeOptions
import co.belvirex.app.utils.extensions.orFalse

import com.shopify.buy3.Storefront

/**
 * The app's configuration and the shop, as loaded at start-up; null until then.
 */
object BelvirexConfiguration : BelvirexConfigurationInterface {
    override var app: App? = null
    override var shop: Storefront.Shop? = null

    override val settings: Settings?
        get() = app?.settings

    override val themeOptions: ThemeOptions?
        get() = settings?.themeOptions

    override val paymentSettings: Storefront.PaymentSettings?
        get() = shop?.paymentSettings

    /**
     * False when the app, the settings, the theme options or the flag is missing.
     */
    override fun isVendorEnabled(): Boolean = themeOptions?.showVendor.orFalse()

    /**
     * Banners count only when the list exists and isn't empty.
     */
    override fun isPromoBannerEnabled(): Boolean = !settings?.promoBanners.isNullOrEmpty()
}
