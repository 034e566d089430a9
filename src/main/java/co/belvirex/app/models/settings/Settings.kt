/*
 * The app-wide settings: theme options, integrations, promotion banners and filter categories,
 * each null when absent.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.models.promobanner.PromoBannerConfig

data class Settings(
    val themeOptions: ThemeOptions? = null,
    /** The integrations by their key (see IntegrationsValues). */
    val integrations: Map<String, Integration>? = null,
    val promoBanners: List<PromoBannerConfig>? = null,
    val filterCategories: List<FilterCategory>? = null,
)
