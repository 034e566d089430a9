/*
 * Provides the session tracker on demand by delegating to SdkCoreHolder.getOrCreate with the
 * registry.
 */
package co.ixleza.sdk

internal class SessionProvider(private val registry: AppServiceLocator) :
    (() -> SessionTracker) {
    override fun invoke() = SdkCoreHolder.getOrCreate(registry)
}
