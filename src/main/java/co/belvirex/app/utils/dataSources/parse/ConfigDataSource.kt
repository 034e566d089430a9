package co.belvirex.app.utils.dataSources.parse

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.R

/** Where the configuration backend is, as the app's resources give it. */
object ConfigDataSource : ConfigDataSourceInterface {
    /**
     * Both values are read from string resources on each call, through the application instance.
     */
    override fun getParseApplicationId(): String =
        BelvirexBaseApplication.getInstance().getString(R.string.parse_application_id)

    override fun getParseServer(): String = BelvirexBaseApplication.getInstance().getString(R.string.parse_server)
}
