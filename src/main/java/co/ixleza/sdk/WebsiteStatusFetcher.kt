/*
 * Acts as a status-fetch function that, given a website id and a result callback, asks the fetcher
 * to initialise at once with zero delay. The callback goes in twice: directly, and wrapped with
 * the failure handler inside a StatusChangeHandler.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.SdkStatus

class WebsiteStatusFetcher(
    private val fetcher: WebsiteRepositoryImpl,
    private val onFailure: () -> Unit
) : (WebsiteId, (SdkStatus, Set<EventModification>) -> Unit) -> Unit {
    override fun invoke(
        unwrappedWebsiteId: WebsiteId,
        unwrappedOnResult: (SdkStatus, Set<EventModification>) -> Unit
    ) {
        fetcher.initAfterDelay(
            0L,
            unwrappedWebsiteId,
            StatusChangeHandler(unwrappedOnResult, onFailure),
            unwrappedOnResult
        )
    }
}
