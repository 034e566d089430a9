/*
 * Turns a verification response into an SDKVerificationResponse by parsing the body string as
 * JSON. It applies the parsed environment and event modifications before reporting to the
 * callback.
 */
package co.ixleza.sdk

import org.json.JSONObject

internal class ParseResponseHandler(
    private val callback: (SDKVerificationResponse) -> Unit,
    private val sink: WebsiteRepositoryImpl
) : Function1<BaseResponse, Unit> {
    fun handleResponse(response: BaseResponse) {
        // A null body skips parsing and both updates; the callback still receives a default
        // SDKVerificationResponse.
        val body = response.response as String?
        if (body != null) {
            val json = JSONObject(body)
            val verificationResponse = JsonSerializer.fromJSON(json, SDKVerificationResponse())
            // Set before the callback runs, so the callback already sees the new environment and
            // modifications.
            SdkEnvironment.setEventCollectorEnvironment(verificationResponse.resolveEnvironment())
            sink.setEventModifications(verificationResponse.eventModifications)
            callback(verificationResponse)
        } else {
            callback(SDKVerificationResponse())
        }
    }
    override fun invoke(response: BaseResponse) {
        handleResponse(response)
    }
}
