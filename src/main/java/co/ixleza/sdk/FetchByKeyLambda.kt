package co.ixleza.sdk

import kotlin.jvm.internal.Ref

/**
 * Deferred fetch that reads the key when invoked, not when built, so later changes to keyRef are
 * seen.
 */
internal class FetchByKeyLambda(
    private val owner: TextOptInService,
    private val keyRef: Ref.ObjectRef<String>
) : Function0<BaseResponse> {
    override fun invoke(): BaseResponse {
        val repository = (TextOptInService.getLocator(owner) as AppServiceLocator).getEventRepository()
        val element = keyRef.element
        return (repository as BackendClient).loadByName(element)
    }
}
