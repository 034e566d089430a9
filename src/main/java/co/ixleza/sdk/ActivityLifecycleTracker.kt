/*
 * Turns Android activity pause and resume callbacks into one foreground/background signal. A
 * single isResumed flag tracks the state. A pause while resumed clears the flag and fires the
 * background handler, and a resume while paused sets it and fires the foreground handler. Handlers
 * take effect only after registerListeners, so earlier transitions update the flag silently. The
 * companion holds one shared ActivityCallbacks reference that callers set and read.
 */
package co.ixleza.sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** A foreground or background signal handler. */
typealias ActivityCallback = () -> Unit

/**
 * isResumed defaults to true, so the first pause reports background and a first resume reports
 * nothing.
 */
class ActivityLifecycleTracker internal constructor(
    private var isResumed: Boolean = true
) : ActivityCallbacks, Application.ActivityLifecycleCallbacks {

    private var onForegroundHandler: ActivityCallback? = null
    private var onBackgroundHandler: ActivityCallback? = null

    companion object {

        private var instance: ActivityCallbacks? = null

        fun setInstance(instance: ActivityCallbacks?) {
            Companion.instance = instance
        }

        fun getInstance() = instance
    }

    override fun onActivityPaused(activity: Activity) {
        // A second pause in a row finds the flag already false and fires nothing.
        if (isResumed) {
            isResumed = false
            onBackgroundHandler?.invoke()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Only a change from paused to resumed fires the handler, so repeated resumes are ignored.
        if (!isResumed) {
            isResumed = true
            onForegroundHandler?.invoke()
        }
    }

    override fun registerListeners(
        onEnterForegroundHandler: ActivityCallback,
        onEnterBackgroundHandler: ActivityCallback
    ) {
        this.onForegroundHandler = onEnterForegroundHandler
        this.onBackgroundHandler = onEnterBackgroundHandler
    }

    override fun isInForeground(): Boolean {
        return isResumed
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
