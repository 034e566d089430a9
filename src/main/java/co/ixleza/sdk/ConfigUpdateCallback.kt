package co.ixleza.sdk

import co.ixleza.sdk.models.SdkStatus

/**
 * Callback that handles an SDK verification response.
 *
 * It updates the initializer's status, invokes [onSuccess] with that status and the event
 * modifications, and schedules the next check after the response's TTL interval.
 *
 * @property manager The SDK initializer
 * @property websiteId Website ID used for verification requests
 */
class ConfigUpdateCallback(
    private val manager: WebsiteRepositoryImpl,
    private val websiteId: WebsiteId,
    private val onSuccess: (SdkStatus, HashSet<EventModification>) -> Unit,
    private val onFailure: (SdkStatus, HashSet<EventModification>) -> Unit
) : (SDKVerificationResponse) -> Unit {

    /**
     * Applies the status before notifying, then always schedules the next check.
     */
    override fun invoke(response: SDKVerificationResponse) {
        val status = manager.checkStatus(websiteId, response.sdkEnabled)
        manager.setStatus(status)
        onSuccess.invoke(status, response.eventModifications)
        // The next check reuses onFailure for both outcomes, so onSuccess is called only for this
        // response.
        manager.initAfterDelay(
            response.getTtlIntervalSeconds(),
            websiteId,
            onFirstResult = onFailure,
            onSubsequentResult = onFailure
        )
    }
}
