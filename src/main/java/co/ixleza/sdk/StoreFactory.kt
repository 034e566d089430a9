package co.ixleza.sdk

/** Provider for the shared preferences store */
internal class StoreFactory(private val locator: AppServiceLocator) : () -> PreferenceStore {
    /**
     * Delegates to getOrCreate, so repeated calls can share one store.
     */
    override fun invoke() = SharedPrefsStore.getOrCreate(locator.context)
}
