package co.ixleza.sdk

/**
 * When invoked, it passes a default SDKVerificationResponse to the callback.
 */
internal class DefaultEventCallback(
    private val callback: (SDKVerificationResponse) -> Unit
) : () -> Unit {

    override operator fun invoke() = invokeWithDefault()

    private fun invokeWithDefault() {
        callback(SDKVerificationResponse())
    }
}
