/*
 * Creates and registers an ActivityLifecycleTracker the first time one is requested and none is
 * registered. It then returns the registered instance.
 */
package co.ixleza.sdk

internal object SingletonAccessor {
    fun getInstance(): ActivityCallbacks {
        if (ActivityLifecycleTracker.getInstance() == null) {
            ActivityLifecycleTracker.setInstance(ActivityLifecycleTracker())
        }
        return ActivityLifecycleTracker.getInstance()!!
    }
}
