package co.ixleza.sdk

/**
 * Each call builds a new MetricsCollector2 from the locator.
 */
internal class EventServiceProvider(private val locator: AppServiceLocator) : Function0<MetricsCollector2> {
    override fun invoke(): MetricsCollector2 {
        return MetricsCollector2(locator)
    }
}
