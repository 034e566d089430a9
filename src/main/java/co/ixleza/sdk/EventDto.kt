/*
 * Carries an event name and a property map, both nullable and null by default.
 */
package co.ixleza.sdk

data class EventDto(
    val eventName: String? = null,
    val propertiesMap: HashMap<String, String>? = null
)
