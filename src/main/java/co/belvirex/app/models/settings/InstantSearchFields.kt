package co.belvirex.app.models.settings

/** The instant-search service's store id and the shop domain it knows the store by. */
data class InstantSearchFields(val storeId: String? = null, val domain: String? = null)
