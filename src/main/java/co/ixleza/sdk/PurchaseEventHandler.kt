/*
 * Middle step of the chain that EventDispatcher starts. It receives the first save's result and
 * appends it to results if non-null. It then saves eventType for the same visit and website, with
 * a ResultCollector as the callback. A null first result is dropped, but the second save still
 * runs, so the latch still gets counted down.
 */
package co.ixleza.sdk

import java.util.concurrent.CountDownLatch

internal class PurchaseEventHandler(
    private val sender: EventTracker,
    private val eventType: Event,
    private val visitId: VisitId,
    private val websiteId: WebsiteId,
    private val results: MutableList<EventEntity?>,
    private val latch: CountDownLatch
) : Function1<EventEntity?, Unit> {
    fun onResult(result: EventEntity?) {
        result?.let {
            // Lock on the list itself, the same way ResultCollector guards its add.
            synchronized(results) {
                results.add(it)
            }
        }
        sender.saveEventWithVisit(
            eventType,
            visitId,
            websiteId,
            false,
            ResultCollector(latch, results)
        )
    }

    override fun invoke(result: EventEntity?) {
        onResult(result)
    }
}
