package co.ixleza.sdk

import org.json.JSONObject

internal class ParseResponseHandler(
    private val callback: (SdkVerificationResponse) -> Unit,
    private val sink: SdkInitializer
) : Function1<BaseResponse, Unit> {
    /**
     * A null body still invokes the callback, with an empty response, and leaves environment and
     * events untouched.
     */
    fun handleResponse(response: BaseResponse) {
        val s = response.getResponseObject() as String?
        if (s != null) {
            // Invalid JSON throws here, before the callback runs.
            val json = JSONObject(s)
            val model = JsonSerializer.fromJSON(json, SdkVerificationResponse())
            val res = model as SdkVerificationResponse
            // Environment and events are updated before the callback, so the callback sees the new
            // state.
            SdkEnvironment.instance.setEventCollectorEnvironment(res.resolveEnvironment())
            sink.setEvents(res.getEventModifications())
            callback(res)
        } else {
            callback(SdkVerificationResponse())
        }
    }
    override fun invoke(response: BaseResponse) {
        handleResponse(response)
    }
}
