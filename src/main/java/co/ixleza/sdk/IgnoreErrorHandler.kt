package co.ixleza.sdk

/**
 * Swallows every exception it is given, and the null of a success, so callers get no failure
 * signal.
 */
internal object IgnoreErrorHandler : Function1<Exception?, Unit> {
    fun handleError(exception: Exception?) {
        // no-op / ignore
    }
    override fun invoke(exception: Exception?) {
        handleError(exception)
    }
}
