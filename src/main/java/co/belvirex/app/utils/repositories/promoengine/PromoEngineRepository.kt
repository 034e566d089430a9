package co.belvirex.app.utils.repositories.promoengine

import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.BelvirexConfiguration

/** The promotions in force, set up from the app's configuration. */
object PromoEngineRepository {
    /**
     * Replaced as a whole list, never changed in place.
     */
    var promotions: List<PromoBannerConfig> = emptyList()
        private set

    fun init() {
        // With no settings or no banners the list is empty rather than null.
        promotions = BelvirexConfiguration.settings?.promoBanners.orEmpty()
    }

    /** Prices shown in another currency: the promotions are set up again. */
    fun onCurrencyChange() = init()
}
