package co.ixleza.sdk

/**
 * Each call builds a new MetricsCollectorImpl from the locator.
 */
internal class EventServiceProvider(private val locator: AppServiceLocator) : Function0<MetricsCollectorImpl> {
    override fun invoke(): MetricsCollectorImpl {
        return MetricsCollectorImpl(locator)
    }
}
