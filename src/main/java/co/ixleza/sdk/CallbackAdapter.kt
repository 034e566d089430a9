/*
 * Wraps a BaseResponse callback as a Function1, so invoking the adapter or calling forward passes
 * the response straight through.
 */
package co.ixleza.sdk

internal class CallbackAdapter(
    private val callback: Function1<BaseResponse, Unit>
) : Function1<BaseResponse, Unit> {
    fun forward(response: BaseResponse) {
        callback(response)
    }

    override fun invoke(response: BaseResponse) {
        forward(response)
    }
}
