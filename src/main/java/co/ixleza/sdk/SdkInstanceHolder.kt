/*
 * Keeps the one TextOptInService in TextOptInService's own static slot and creates it on first
 * initialize.
 */
package co.ixleza.sdk

object SdkInstanceHolder {
    /**
     * Reading this before anything has been stored throws, in the same way that an unset lateinit
     * would.
     */
    var instance: TextOptInService
        get() = TextOptInService.instance
            ?: throw UninitializedPropertyAccessException(
                "lateinit property instance has not been initialized"
            )
        set(value) {
            TextOptInService.instance = value
        }

    /**
     * Calls after the first return the existing service, and the locator passed in is ignored.
     */
    fun initialize(locator: SdkComponents): TextOptInService {
        if (TextOptInService.instance == null) {
            instance = TextOptInService(locator)
        }

        return instance
    }
}
