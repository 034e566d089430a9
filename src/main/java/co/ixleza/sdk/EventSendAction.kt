/*
 * When invoked, builds one event with TrackerImpl.createEvent for the website id and saves it
 * alone through the tracker's event repository. It returns that repository's response.
 */
package co.ixleza.sdk

internal class EventSendAction(private val sender: TrackerImpl, private val websiteId: WebsiteId) : Function0<BaseResponse?> {
    override fun invoke(): BaseResponse? {
        return sender.getEventRepository().saveAll(listOf(TrackerImpl.createEvent(sender, websiteId)))
    }
}
