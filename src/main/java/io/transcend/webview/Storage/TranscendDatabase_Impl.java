/*
 * Implements a Room database with two tables: one caches API responses keyed by a string, and one
 * queues telemetry request payloads. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates those tables at schema version 1, and stores the open database in
 * onOpen. createInvalidationTracker registers both tables for change tracking. The DAO accessors
 * build each DAO lazily, at most once, and share this database instance with it. clearAllTables
 * empties both tables inside a transaction, then checkpoints and vacuums the file.
 */
package io.transcend.webview.Storage;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TranscendDatabase_Impl extends TranscendDatabase {
  // Volatile so the unsynchronized null check in sdkPurposeMapDao sees a fully built DAO published
  // by another thread inside the synchronized block.
  private volatile SDKPurposeMapDao _sDKPurposeMapDao;

  private volatile TelemetryRequestDao _telemetryRequestDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate version 1 is the schema version. The first hash string must equal the value
    // createAllTables writes into room_master_table for the stored schema to be accepted as
    // current.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // cache_key is the primary key, so one row per key; cached_api_response may be null, while
        // the timestamp must always be set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sdk_purpose_map_table` (`cache_key` TEXT NOT NULL, `cached_api_response` TEXT, `cache_timestamp_millis` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))");
        // AUTOINCREMENT keeps ids growing, so an id freed by a delete is not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `telemetry_requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `telemetry_request_data` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row even if this
        // runs more than once.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dd830701de922d30b1ff642a6019b1c5')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sdk_purpose_map_table`");
        db.execSQL("DROP TABLE IF EXISTS `telemetry_requests`");
        // Callbacks hear about the destructive migration only after both tables are dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database and the invalidation tracker are set up before user callbacks run, so a
        // callback's queries or observers work on this connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Column arguments are name, type, notNull, primary-key position and default value. For
        // example, cache_key is TEXT, not null and key column 1, while cached_api_response is
        // nullable and not part of the key.
        final HashMap<String, TableInfo.Column> _columnsSdkPurposeMapTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSdkPurposeMapTable.put("cache_key", new TableInfo.Column("cache_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkPurposeMapTable.put("cached_api_response", new TableInfo.Column("cached_api_response", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkPurposeMapTable.put("cache_timestamp_millis", new TableInfo.Column("cache_timestamp_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSdkPurposeMapTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSdkPurposeMapTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSdkPurposeMapTable = new TableInfo("sdk_purpose_map_table", _columnsSdkPurposeMapTable, _foreignKeysSdkPurposeMapTable, _indicesSdkPurposeMapTable);
        final TableInfo _existingSdkPurposeMapTable = TableInfo.read(db, "sdk_purpose_map_table");
        if (!_infoSdkPurposeMapTable.equals(_existingSdkPurposeMapTable)) {
          // Validation stops at the first table that differs, so a mismatch here means
          // telemetry_requests is never checked.
          return new RoomOpenHelper.ValidationResult(false, "sdk_purpose_map_table(io.transcend.webview.Storage.SDKPurposeMapEntity).\n"
                  + " Expected:\n" + _infoSdkPurposeMapTable + "\n"
                  + " Found:\n" + _existingSdkPurposeMapTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTelemetryRequests = new HashMap<String, TableInfo.Column>(2);
        _columnsTelemetryRequests.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTelemetryRequests.put("telemetry_request_data", new TableInfo.Column("telemetry_request_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTelemetryRequests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTelemetryRequests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTelemetryRequests = new TableInfo("telemetry_requests", _columnsTelemetryRequests, _foreignKeysTelemetryRequests, _indicesTelemetryRequests);
        final TableInfo _existingTelemetryRequests = TableInfo.read(db, "telemetry_requests");
        if (!_infoTelemetryRequests.equals(_existingTelemetryRequests)) {
          return new RoomOpenHelper.ValidationResult(false, "telemetry_requests(io.transcend.webview.Storage.TelemetryRequestEntity).\n"
                  + " Expected:\n" + _infoTelemetryRequests + "\n"
                  + " Found:\n" + _existingTelemetryRequests);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dd830701de922d30b1ff642a6019b1c5", "e0616e248c455e4850c927275fb80b91");
    // The SQLite helper gets the configured context, file name and the callback above, and the
    // factory from the configuration builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are watched; the empty maps mean there are no FTS shadow tables or
    // views to translate.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sdk_purpose_map_table","telemetry_requests");
  }

  @Override
  public void clearAllTables() {
    // Deleting rows blocks, so calling this on the main thread fails unless the database config
    // allows it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sdk_purpose_map_table`");
      _db.execSQL("DELETE FROM `telemetry_requests`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM sit in finally, so they run even when a DELETE throws. VACUUM is
      // skipped while an outer transaction is still open, because SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports the type converters it needs, so Room can check them against the converters
    // supplied when the database is built.
    _typeConvertersMap.put(SDKPurposeMapDao.class, SDKPurposeMapDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TelemetryRequestDao.class, TelemetryRequestDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so moving to a newer schema version depends on migrations
    // supplied elsewhere or on a destructive fallback.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public SDKPurposeMapDao sdkPurposeMapDao() {
    if (_sDKPurposeMapDao != null) {
      return _sDKPurposeMapDao;
    } else {
      // Locking on this serializes first creation, so two threads racing here still get the same
      // DAO.
      synchronized(this) {
        if(_sDKPurposeMapDao == null) {
          _sDKPurposeMapDao = new SDKPurposeMapDao_Impl(this);
        }
        return _sDKPurposeMapDao;
      }
    }
  }

  @Override
  public TelemetryRequestDao telemetryRequestDao() {
    if (_telemetryRequestDao != null) {
      return _telemetryRequestDao;
    } else {
      synchronized(this) {
        // Uses the same double-checked pattern as sdkPurposeMapDao, guarded by the same lock.
        if(_telemetryRequestDao == null) {
          _telemetryRequestDao = new TelemetryRequestDao_Impl(this);
        }
        return _telemetryRequestDao;
      }
    }
  }
}
