package co.ixleza.sdk

/**
 * Supplies a new BackendClient built from the locator and its http client on each call.
 */
internal class LocatorFactory(private val locator: AppServiceLocator) : Function0<BackendApi> {
    override fun invoke(): BackendApi = BackendClient(locator, locator.httpClient)
}
