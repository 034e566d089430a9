/*
 * Creates or updates the shared Visit held by VisitSessionManager. The first initialize builds
 * one; later calls only change attempts and ignore the context and locator.
 */
package co.ixleza.sdk

import android.content.Context

object SdkInstanceHolder2 {
    fun getInstance(): Visit = VisitSessionManager.getInstance()
    fun setInstance(instance: Visit) {
        VisitSessionManager.setInstance(instance)
    }

    fun initialize(context: Context, attempts: Int, locator: SdkRepository): Visit {
        if (VisitSessionManager.isInitialized().not()) {
            setInstance(VisitSessionManager(context, attempts, locator))
        } else {
            (getInstance() as VisitSessionManager).setAttempts(attempts)
        }
        return getInstance()
    }
}
