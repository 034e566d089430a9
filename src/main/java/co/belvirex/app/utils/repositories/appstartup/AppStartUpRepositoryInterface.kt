/*
 * Suspend startup hook, given a scope and told whether the app is launching.
 */
package co.belvirex.app.utils.repositories.appstartup

import kotlinx.coroutines.CoroutineScope

interface AppStartUpRepositoryInterface {
    suspend fun initialize(coroutineScope: CoroutineScope, isLaunching: Boolean)
}
