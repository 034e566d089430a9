/*
 * Acts as a success callback: only on code 200 does it clear the pusher's sending flag and mark
 * the lower version as reported.
 */
package co.ixleza.sdk

class SuccessResponseHandler(private val pusher: TrackerImpl): (BaseResponse) -> Unit {

    override fun invoke(result: BaseResponse) {
        onResponse(result)
    }

    fun onResponse(result: BaseResponse) {
        if (result.code == 200) {
            pusher.sending.set(false)
            pusher.getPreferenceStore().setLowerVersionReported(true)
        }
    }
}
