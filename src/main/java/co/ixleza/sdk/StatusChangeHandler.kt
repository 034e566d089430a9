/*
 * Adapts a status listener into a function that forwards each status and modification set to the
 * listener, then runs a completion callback.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.SdkStatus

class StatusChangeHandler(
    private val statusListener: (SdkStatus, Set<EventModification>) -> Unit,
    private val onComplete: () -> Unit
) : (SdkStatus, HashSet<EventModification>) -> Unit {
    fun handleStatus(
        sdkStatus: SdkStatus,
        eventModifications: HashSet<EventModification>
    ) {
        statusListener(sdkStatus, eventModifications)
        // This runs only after the listener returns, so if the listener throws, the completion
        // callback is skipped.
        onComplete()
    }

    override fun invoke(
        sdkStatus: SdkStatus,
        eventModifications: HashSet<EventModification>
    ) {
        handleStatus(sdkStatus, eventModifications)
    }
}
