/*
 * Creates a new BackendClient from the locator and its httpClient on every invocation.
 */
package co.ixleza.sdk

class LocatorFactory(private val locator: AppServiceLocator) : Function0<EventRepository> {
    override fun invoke(): EventRepository = BackendClient(locator, locator.httpClient)
}
