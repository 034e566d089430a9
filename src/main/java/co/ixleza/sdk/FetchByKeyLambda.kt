package co.ixleza.sdk

/**
 * Deferred post of the text opt-in under the key, made when invoked.
 */
internal class FetchByKeyLambda(
    private val owner: TextOptInService,
    private val key: String
) : Function0<BaseResponse?> {
    override fun invoke(): BaseResponse? {
        val repository = owner.locator.getEventRepository()
        return repository.postTextOptIn(key)
    }
}
