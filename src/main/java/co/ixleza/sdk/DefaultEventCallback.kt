package co.ixleza.sdk

/**
 * When invoked, it passes a default SdkVerificationResponse to the callback.
 */
internal class DefaultEventCallback(
    private val callback: (SdkVerificationResponse) -> Unit
) : () -> Unit {

    override operator fun invoke() = invokeWithDefault()

    private fun invokeWithDefault() {
        callback(SdkVerificationResponse())
    }
}
