/*
 * Manages the SQLite store for queued events, with one row per event in the events table and
 * key/value attribute rows tied to an event through eventId. onCreate builds both tables, and
 * onUpgrade drops and rebuilds them when the version differs, discarding any stored rows. Each
 * time the database opens, the live handle goes to the registered listener's migrate, so
 * setListener has to run before that open for the hand-off to happen. If the database object is
 * null on open, an SDK error is recorded instead. Schema failures are reported to the metrics
 * collector rather than thrown.
 */
package co.ixleza.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import co.ixleza.sdk.models.metrics.SdkErrorMetric

class EventDatabaseHelper(
    context: Context, dbName: String, private val locator: SdkComponents
) : SQLiteOpenHelper(context, dbName, null, VERSION) {

    companion object {
        /**
         * Changing this number sends existing installs through onUpgrade, which drops both tables
         * and recreates them, so previously stored events are lost.
         */
        const val VERSION = 3

        // tables name
        const val EVENTS_TABLE = "IXLEZA_EVENTS"
        const val ATTRIBUTES_TABLE = "IXLEZA_ATTRIBUTES"


        // keys
        internal const val ID_COLUMN = "id"
        internal const val VISIT_ID_COLUMN = "visitid"
        internal const val WEBSITE_ID_COLUMN = "websiteId"
        internal const val EVENT_NAME_COLUMN = "eventname"
        internal const val STATUS_COLUMN = "status"
        internal const val CREATED_AT_COLUMN = "createdAt"
        internal const val DEVICE_ID_COLUMN = "deviceId"
        internal const val DEVICE_COLUMN = "device"
        internal const val PAGE_VIEW_ID_COLUMN = "pageViewId"
        internal const val SEQUENCE_ID_COLUMN = "sequenceId"

        internal const val EVENT_ID_COLUMN = "eventId"
        internal const val KEY_COLUMN = "key"
        internal const val VALUE_COLUMN = "value"
    }

    private var listener: DatabaseMigration? = null

    fun setListener(listener: DatabaseMigration?) {
        this.listener = listener
    }

    /**
     * Drops both tables through the given handle, then rebuilds them on this helper's
     * writableDatabase. A null handle skips the drop, and the CREATE IF NOT EXISTS statements then
     * leave existing tables as they are.
     */
    fun recreateDatabase(database: SQLiteDatabase?) {
        dropTables(database)

        onCreate(writableDatabase)
    }

    override fun onConfigure(db: SQLiteDatabase?) {
        super.onConfigure(db)

        db?.let {
            // Enables foreign key enforcement on this connection. Android calls onConfigure before
            // onCreate, onUpgrade and onOpen.
            it.setForeignKeyConstraintsEnabled(true)
        }

    }

    override fun onCreate(db: SQLiteDatabase?) {
        try {
            "Database created.".log()
            db?.execSQL("CREATE TABLE IF NOT EXISTS $EVENTS_TABLE($ID_COLUMN INTEGER " +
                    "PRIMARY KEY AUTOINCREMENT, $VISIT_ID_COLUMN BIGINT, " +
                    "$WEBSITE_ID_COLUMN BIGINT, $EVENT_NAME_COLUMN TEXT, $DEVICE_ID_COLUMN TEXT, " +
                    "$DEVICE_COLUMN TEXT, $STATUS_COLUMN INTEGER, " +
                    "$CREATED_AT_COLUMN BIGINT, $PAGE_VIEW_ID_COLUMN BIGINT, " +
                    "$SEQUENCE_ID_COLUMN BIGINT )")

            // This table has no primary key, so repeated keys for the same event are stored as
            // separate rows.
            db?.execSQL("CREATE TABLE IF NOT EXISTS $ATTRIBUTES_TABLE($EVENT_ID_COLUMN INTEGER, $KEY_COLUMN TEXT, " +
                    "$VALUE_COLUMN TEXT )")
        } catch (e: Exception) {
            // The exception is swallowed after it is recorded, so opening can still complete
            // without the tables.
            locator.metricsCollector.recordError(SdkErrorMetric.DatabaseConfiguration(e.message))
        }
    }

    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)

        "Database was opened.".log()

        db?.let {
            // Passes the opened handle on to the listener, which in this SDK can mark the keeper
            // ready and flush queued events.
            listener?.migrate(it)
        } ?: run {
            locator.metricsCollector
                   .recordError(
                       SdkErrorMetric
                           .DatabaseConfiguration("Database was opened but with empty object.")
                   )
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        "Database starts to upgrade.".log()
        // No data is carried across versions: on any mismatch both tables are dropped and
        // recreated from scratch.
        if (oldVersion != newVersion && db != null) {
            db.execSQL("DROP TABLE IF EXISTS $EVENTS_TABLE")
            db.execSQL("DROP TABLE IF EXISTS $ATTRIBUTES_TABLE")
            onCreate(db)
        }
        "Database was upgraded.".log()
    }

    /**
     * Each statement is skipped when db is null.
     */
    fun dropTables(db: SQLiteDatabase?) {
        db?.execSQL("DROP TABLE IF EXISTS $EVENTS_TABLE")
        db?.execSQL("DROP TABLE IF EXISTS $ATTRIBUTES_TABLE")
    }
}

/** Logs this text as an SDK debug line. */
fun String.log() = Logger.debug(this)
