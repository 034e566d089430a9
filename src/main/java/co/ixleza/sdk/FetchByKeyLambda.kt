package co.ixleza.sdk

import kotlin.jvm.internal.Ref

/**
 * Deferred fetch that reads the key when invoked, not when built, so later changes to keyRef are
 * seen.
 */
internal class FetchByKeyLambda(
    private val owner: TextOptInService,
    private val key: String
) : Function0<BaseResponse?> {
    override fun invoke(): BaseResponse? {
        val repository = owner.locator.getEventRepository()
        return repository.loadByName(key)
    }
}
