package co.belvirex.app.storeLocator.utils.listeners

/**
 * Implemented by the host activity, which turns the outcome into its result.
 */
interface StoreLocatorListener {
    /** The stores were loaded ([success]) or could not be. */
    fun onFinish(success: Boolean)
}
