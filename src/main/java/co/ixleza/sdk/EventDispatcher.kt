/*
 * Saves two events for one visit and website in strict sequence. It saves the user event first.
 * That save's callback, a PurchaseEventHandler, then saves the purchase event. Both results end up
 * in the shared results list, and the latch is counted down only after the second save reports
 * back through ResultCollector.
 */
package co.ixleza.sdk

import java.util.concurrent.CountDownLatch

internal class EventDispatcher(
    private val owner: EventTracker,
    private val results: MutableList<EventEntity?>,
    private val latch: CountDownLatch
) : Function4<Event, Event, VisitId, WebsiteId, Unit> {
    fun dispatch(
        userEventType: Event,
        purchaseEventType: Event,
        visitId: VisitId,
        websiteId: WebsiteId
    ) {
        owner.saveEventWithVisit(
            userEventType,
            visitId,
            websiteId,
            false,
            PurchaseEventHandler(
                owner,
                purchaseEventType,
                visitId,
                websiteId,
                results,
                latch
            )
        )
    }

    override fun invoke(
        userEventType: Event,
        purchaseEventType: Event,
        visitId: VisitId,
        websiteId: WebsiteId
    ) {
        dispatch(userEventType, purchaseEventType, visitId, websiteId)
    }
}
