/*
 * Deletes events with the given keys through the event DAO and then ends its transaction; a null
 * or empty list does nothing.
 */
package co.ixleza.sdk

internal class TopicListConsumer(private val outer: EventTracker) : (List<String>?) -> Unit {

    override fun invoke(keys: List<String>?) {
        keys?.takeIf { it.isNotEmpty() }
            ?.let {
                outer.locator.getEventDao().deleteEvents(it.toList())
                outer.locator.getEventDao().endTransaction()
            }
    }

}
