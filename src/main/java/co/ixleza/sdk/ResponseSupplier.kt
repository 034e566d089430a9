/*
 * Returns 200 with no body when the owner's queue is empty; otherwise it returns the repository's
 * saveAll result for the errors, or null when no repository is set.
 */
package co.ixleza.sdk

internal class ResponseSupplier(
        private val owner: EventBatcher,
        private var errors: Set<EventDto>
) : () -> BaseResponse? {
    override fun invoke(): BaseResponse? {
       return when {
            owner.queued.isEmpty() -> BaseResponse(200, null)
            else -> owner.repository?.saveAll(errors.toMutableList())
        }
    }
}
