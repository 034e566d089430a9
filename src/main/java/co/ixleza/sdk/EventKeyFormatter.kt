/*
 * Renders an event as name=sequenceid=clienttimestamp for error messages, using an empty string
 * for any missing part. For example, an event named "view" with no properties map gives "view==".
 * BackendClient.saveAll uses it.
 */
package co.ixleza.sdk

internal object EventKeyFormatter : Function1<EventDto, CharSequence> {
    override fun invoke(event: EventDto): CharSequence {
        return StringBuilder().apply {
            append(event.eventName ?: "")
            append('=')
            append(event.propertiesMap?.get("sequenceid") ?: "")
            append('=')
            append(event.propertiesMap?.get("clienttimestamp") ?: "")
        }.toString()
    }
}
