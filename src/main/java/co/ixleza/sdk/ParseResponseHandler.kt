package co.ixleza.sdk

import org.json.JSONObject

internal class ParseResponseHandler(
    private val callback: (SDKVerificationResponse) -> Unit,
    private val sink: WebsiteRepositoryImpl
) : Function1<BaseResponse, Unit> {
    /**
     * A null body still invokes the callback, with an empty response, and leaves environment and
     * events untouched.
     */
    fun handleResponse(response: BaseResponse) {
        val s = response.response as String?
        if (s != null) {
            // Invalid JSON throws here, before the callback runs.
            val json = JSONObject(s)
            val model = JsonSerializer.fromJSON(json, SDKVerificationResponse())
            val res = model as SDKVerificationResponse
            // Environment and events are updated before the callback, so the callback sees the new
            // state.
            SdkEnvironment.setEventCollectorEnvironment(res.resolveEnvironment())
            sink.setEvents(res.eventModifications)
            callback(res)
        } else {
            callback(SDKVerificationResponse())
        }
    }
    override fun invoke(response: BaseResponse) {
        handleResponse(response)
    }
}
