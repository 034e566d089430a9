package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.SdkErrorMetric

internal class PostResultHandler(
    private val listener: SessionState,
    private val owner: TextOptInService
) : Function1<BaseResponse, Unit> {

    /**
     * 202 and 409 both reset the session state; any other status, including none, is recorded as
     * an error metric instead.
     */
    fun handlePostResponse(response: BaseResponse) {
        val statusCode = response.getStatusCode()
        if (statusCode == null || statusCode != 202) {
            val conflictStatusCode = response.getStatusCode()
            if (conflictStatusCode == null || conflictStatusCode != 409) {
                val errorStatusCode = response.getStatusCode()
                println(errorStatusCode)
                val metricsCollector = (TextOptInService.getLocator(owner) as AppServiceLocator).getMetricsCollector()
                // The whole response object is stringified into the metric.
                val responseJson = response.getResponseObject().toString()
                val metric = SdkErrorMetric.PostTextOptIn(responseJson)
                (metricsCollector as MetricsCollector2).recordError(metric)
            } else {
                (listener as VisitSessionManager).reset()
            }
        } else {
            (listener as VisitSessionManager).reset()
        }
        // Runs on every outcome, success or error.
        owner.getConfig().reset()
    }

    override fun invoke(response: BaseResponse) {
        handlePostResponse(response)
    }
}
