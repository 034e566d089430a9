package co.belvirex.app.models.settings

/**
 * The app's configuration as the config backend serves it.
 */
data class App(
    val shopifyStore: String? = null,
    val mainLogo: String? = null,
    val settings: Settings? = null,
)
