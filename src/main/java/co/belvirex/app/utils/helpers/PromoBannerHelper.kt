package co.belvirex.app.utils.helpers

import co.belvirex.app.models.promobanner.PromoBannerConfig

/**
 * With 25 percent off, a price of 80.0 becomes 60.0.
 */
object PromoBannerHelper {
    /** The price less the promotion's percentage; null without a promotion or a percentage. */
    fun getPromoBannerPrice(price: Double, config: PromoBannerConfig?): Double? =
        config?.discountPercentage?.let { price * (1 - it / 100) }
}
