/*
 * Builds an EventDatabaseHelper from the locator's context and database name, also handing it the
 * locator itself.
 */
package co.ixleza.sdk

class EventDatabaseHelperFactory(
    private val config: AppServiceLocator
) : () -> EventDatabaseHelper {
    override fun invoke(): EventDatabaseHelper {
        return EventDatabaseHelper(config.context, config.dbName, config)
    }
}
