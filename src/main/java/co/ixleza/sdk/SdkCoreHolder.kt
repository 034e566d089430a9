/*
 * Holds the single SessionTracker in SessionTracker.instance. getOrCreate builds it from the
 * locator only when unset. getInstance throws until then.
 */
package co.ixleza.sdk

object SdkCoreHolder {
    fun getInstance(): SessionTracker {
        return SessionTracker.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
    }

    fun setInstance(value: SessionTracker) {
        SessionTracker.instance = value
    }

    fun getOrCreate(locator: SdkComponents): SessionTracker {
        if (SessionTracker.instance == null) {
            setInstance(SessionTracker(locator))
        }
        return getInstance()
    }
}
