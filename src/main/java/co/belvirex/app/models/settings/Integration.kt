package co.belvirex.app.models.settings

/** A third-party service the app may use, switched on in the configuration. */
data class Integration(
    val enabled: Boolean? = null,
    val key: String? = null,
    val instantSearchFields: InstantSearchFields? = null,
)
