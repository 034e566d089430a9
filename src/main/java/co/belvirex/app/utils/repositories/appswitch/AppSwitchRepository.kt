/*
 * Reads the app id from string resources, so each build's resources pick which configuration is
 * loaded.
 */
package co.belvirex.app.utils.repositories.appswitch

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.R

/** Which app's configuration this build loads. */
object AppSwitchRepository : AppSwitchRepositoryInterface {
    override fun getCurrentAppId(): String = BelvirexBaseApplication.getInstance().getString(R.string.app_id)
}
