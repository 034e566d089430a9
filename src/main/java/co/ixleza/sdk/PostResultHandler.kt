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
        val statusCode = response.code
        if (statusCode == null || statusCode != 202) {
            val conflictStatusCode = response.code
            if (conflictStatusCode == null || conflictStatusCode != 409) {
                val errorStatusCode = response.code
                println(errorStatusCode)
                val metricsCollector = (owner.locator as AppServiceLocator).getMetricsCollector()
                // The whole response object is stringified into the metric.
                val responseJson = response.response.toString()
                val metric = SdkErrorMetric.PostTextOptIn(responseJson)
                (metricsCollector as MetricsCollector2).recordError(metric)
            } else {
                (listener as VisitSessionManager).reset()
            }
        } else {
            (listener as VisitSessionManager).reset()
        }
        // Runs on every outcome, success or error.
        owner.getConfig().start()
    }

    override fun invoke(response: BaseResponse) {
        handlePostResponse(response)
    }
}
