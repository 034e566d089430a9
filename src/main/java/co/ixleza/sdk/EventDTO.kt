package co.ixleza.sdk

/**
 * Plain transfer shape; both fields may be null.
 */
data class EventDTO(
    val name: String? = null,
    val properties: HashMap<String, String>? = null
)
