package co.ixleza.sdk

/**
 * Each call builds a new SqliteEventKeeper from the locator.
 */
internal class SessionProvider2(private val locator: AppServiceLocator) : Function0<SqliteEventKeeper> {
    override fun invoke(): SqliteEventKeeper {
        return SqliteEventKeeper(locator)
    }
}
