/*
 * Supplies a TextOptInService by calling SdkInstanceHolder.initialize with the stored locator on
 * each invocation.
 */
package co.ixleza.sdk

class ConfigProvider(private val context: AppServiceLocator) : () -> TextOptInService {
    override fun invoke(): TextOptInService = SdkInstanceHolder.initialize(context)
}
