/*
 * Gives the id of the app whose configuration is loaded.
 */
package co.belvirex.app.utils.repositories.appswitch

interface AppSwitchRepositoryInterface {
    fun getCurrentAppId(): String
}
