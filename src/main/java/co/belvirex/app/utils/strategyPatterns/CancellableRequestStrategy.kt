package co.belvirex.app.utils.strategyPatterns

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

/** Stands for whichever request currently does the work; cancelling cancels that one. */
class CancellableRequestStrategy(var cancellableRequest: CancellableRequest? = null) : CancellableRequest {
    /**
     * Cancels whichever request is set now; one set later is not cancelled.
     */
    override fun cancel() {
        // Nothing happens when no request is set.
        cancellableRequest?.cancel()
    }
}
