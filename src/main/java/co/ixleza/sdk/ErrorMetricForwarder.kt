/*
 * Converts each reported SDK error metric into an internal error event and sends it through the
 * tracker, ignoring the send result.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.SdkErrorMetric
import co.ixleza.sdk.models.metrics.toInternalError

internal class ErrorMetricForwarder(private val client: EventTracker) : SdkErrorListener {
    override fun onSdkError(error: SdkErrorMetric) {
        val errorEvent = error.toInternalError()
        client.sendErrorEvent(errorEvent, IgnoreEventCallback)
    }
}
