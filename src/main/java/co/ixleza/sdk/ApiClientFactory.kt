/*
 * Creates a new ApiClient on each call, so it can serve as an initializer.
 */
package co.ixleza.sdk

internal object ApiClientFactory : () -> ApiClient {

    override fun invoke(): ApiClient {
        return ApiClient()
    }

}
