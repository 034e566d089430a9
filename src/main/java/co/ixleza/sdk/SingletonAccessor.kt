package co.ixleza.sdk

internal object SingletonAccessor {
    /**
     * Creates and registers the tracker on first access; the check and set are not synchronized.
     */
    fun getInstance(): ActivityCallbacks {
        if (!ActivityLifecycleTracker.Companion.isInitialized()) {
            ActivityLifecycleTracker.Companion.setInstance(ActivityLifecycleTracker())
        }
        return ActivityLifecycleTracker.Companion.getInstance()
    }
}
