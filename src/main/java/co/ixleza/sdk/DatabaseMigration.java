/*
 * A single migration step, applied to an open SQLite database.
 */
package co.ixleza.sdk;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseMigration {
    void migrate(SQLiteDatabase db);
}
