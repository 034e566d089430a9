/*
 * Handles the reply to an event upload. On status 200 it drops each acknowledged event from the
 * batcher's queue by matching its sequenceid. It then runs the success callback and any pending
 * one, and starts the next send. Any other status does nothing here.
 */
package co.ixleza.sdk

class SendEventsResponseHandler(
    private val syncManager: EventBatcher
) : Function1<BaseResponse, Unit> {
    fun onResponse(r: BaseResponse) {
        if (r.getStatusCode() == 200) {
            val successCount: List<String>? = r.getResponseObject() as List<String>?
            if (successCount != null) {
                for (id in successCount) {
                    // An id with no matching queued event is skipped, and only the first match for
                    // each id is removed.
                    val event = syncManager.getQueued().firstOrNull{ id == it.getPropertiesMap()?.get("sequenceid")} ?: continue
                    syncManager.getQueued().remove(event)
                }
                Logger.info("Success! Events with id's {${successCount.joinToString()}} were sent")
            }
            syncManager.successCallback?.invoke(r.getResponseObject())

            // pendingSuccess is cleared before it runs, so it fires once per response.
            syncManager.pendingSuccess?.let {
                syncManager.clearPendingSuccess()
                it.invoke()
            }
            EventBatcher.sendEventsFor(syncManager, NoOpCallbackAlt, NoOpActionAlt)
        }
    }

    override fun invoke(p1: BaseResponse) = onResponse(p1)
}
