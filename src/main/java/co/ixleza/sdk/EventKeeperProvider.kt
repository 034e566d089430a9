/*
 * A factory that builds a new SqliteEventKeeper from the stored locator each time it is called.
 */
package co.ixleza.sdk

internal class EventKeeperProvider(private val locator: AppServiceLocator) : Function0<SqliteEventKeeper> {
    override fun invoke(): SqliteEventKeeper {
        return SqliteEventKeeper(locator)
    }
}
