/*
 * Deferred call that fetches the website config for the stored website id and key through the
 * fetcher locator's event repository.
 */
package co.ixleza.sdk

class StorageLookup(
    private val fetcher: WebsiteRepositoryImpl,
    private val websiteId: WebsiteId,
    private val key: String
) : () -> BaseResponse {
    override fun invoke(): BaseResponse {
        return fetcher.locator
            .getEventRepository()
            .fetchWebsiteConfig(websiteId, key)
    }
}
