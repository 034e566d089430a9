/*
 * Supplies a new WebsiteRepositoryImpl built from the held config each time it is invoked.
 */
package co.ixleza.sdk

class StateProvider(private val config: AppServiceLocator) :
    () -> WebsiteRepositoryImpl {
    override fun invoke(): WebsiteRepositoryImpl =
        WebsiteRepositoryImpl(config)
}
