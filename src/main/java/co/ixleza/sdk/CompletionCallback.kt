/*
 * When invoked, calls EventBatcher.clearPendingSuccessFor(owner) first and only then runs
 * onComplete.
 */
package co.ixleza.sdk

internal class CompletionCallback(
    private val owner: EventBatcher,
    private val onComplete: Function0<Unit>
) : Function0<Unit> {
    fun finishAndNotify() {
        EventBatcher.clearPendingSuccessFor(owner)
        onComplete()
    }

    override fun invoke() {
        finishAndNotify()
    }
}
