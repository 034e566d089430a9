package co.ixleza.sdk

/**
 * Builds a fresh TrackerImpl on every call.
 */
class StoreProvider(private val context: AppServiceLocator) : () -> TrackerImpl {
    override fun invoke(): TrackerImpl = TrackerImpl(context)
}
