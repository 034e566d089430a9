package co.ixleza.sdk

/**
 * Builds a fresh ContextInfoUpdater on every call.
 */
class StoreProvider(private val context: AppServiceLocator) : () -> ContextInfoUpdater {
    override fun invoke(): ContextInfoUpdater = ContextInfoUpdater(context)
}
