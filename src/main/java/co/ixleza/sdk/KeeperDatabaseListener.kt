/*
 * When the database opens, cancels the keeper's init timeout, marks it initialized and hands it
 * the database, then flushes events queued before initialization.
 */
package co.ixleza.sdk

import android.database.sqlite.SQLiteDatabase

internal class KeeperDatabaseListener(private val keeper: SqliteEventKeeper) : DatabaseMigration {

    override fun migrate(db: SQLiteDatabase) {
        keeper.cancelInitTimeout()
        keeper.state = ConnectionState.INITIALIZED
        keeper.database = db
        "Keeper was initialized.".log()
        keeper.flushPreInitEvents()
    }
}
