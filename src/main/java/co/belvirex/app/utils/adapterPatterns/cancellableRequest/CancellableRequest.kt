package co.belvirex.app.utils.adapterPatterns.cancellableRequest

/** A request in flight that can be called off. */
interface CancellableRequest {
    /**
     * The implementations shown here forward to the underlying call's own cancel.
     */
    fun cancel()
}
