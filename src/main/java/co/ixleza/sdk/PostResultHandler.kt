/*
 * Handles the result of a text opt-in post. Codes 202 and 409 both refresh the last request time.
 * Any other code is printed and recorded as a PostTextOptIn error metric with the response text.
 * The retry timer restarts after every branch.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.SdkErrorMetric

internal class PostResultHandler(
    private val listener: SessionState,
    private val owner: TextOptInService
) : Function1<BaseResponse, Unit> {

    fun handlePostResponse(response: BaseResponse) {
        if (response.code != 202) {
            if (response.code != 409) {
                println(response.code)
                owner.locator.getMetricsCollector().recordError(SdkErrorMetric.PostTextOptIn(response.response.toString()))
            } else {
                listener.refreshLastRequestTime()
            }
        } else {
            listener.refreshLastRequestTime()
        }
        owner.getRetryTimer().start()
    }

    override fun invoke(response: BaseResponse) {
        handlePostResponse(response)
    }
}
