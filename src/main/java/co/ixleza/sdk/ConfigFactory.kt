package co.ixleza.sdk

/** Provider for the event batcher */
internal class ConfigFactory(private val context: AppServiceLocator) : () -> EventBatcher {
    /**
     * Each call builds a new EventBatcher.
     */
    override fun invoke() = EventBatcher(context)
}
