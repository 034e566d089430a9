package co.ixleza.sdk

class StorageLookup(
    private val fetcher: WebsiteRepositoryImpl,
    private val websiteId: WebsiteId,
    private val key: String
) : () -> BaseResponse {
    /**
     * Assumes the fetcher's locator is an AppServiceLocator; any other type fails the cast.
     */
    override fun invoke(): BaseResponse {
        return ((fetcher.locator) as AppServiceLocator)
            .getEventRepository()
            .loadPayload(websiteId, key)
    }
}
