/*
 * Implements SDKPurposeMapDao over sdk_purpose_map_table with an upsert, a delete by key and a
 * single-row lookup by key. The two writes each run in their own transaction that commits only if
 * the statement finishes. Reusable statements are taken before use and handed back in finally
 * blocks, so they are returned even when a query throws.
 */
package io.transcend.webview.Storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SDKPurposeMapDao_Impl implements SDKPurposeMapDao {
  private final RoomDatabase __db;

  // Binds an entity's key, JSON and timestamp to the three placeholders in column order, and runs
  // the insert.
  private final EntityInsertionAdapter<SDKPurposeMapEntity> __insertionAdapterOfSDKPurposeMapEntity;

  // One prepared delete statement is shared across calls through acquire and release instead of
  // being compiled each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredCache;

  public SDKPurposeMapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSDKPurposeMapEntity = new EntityInsertionAdapter<SDKPurposeMapEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose cache_key already exists is replaced, so each key holds at
        // most one cached response.
        return "INSERT OR REPLACE INTO `sdk_purpose_map_table` (`cache_key`,`cached_api_response`,`cache_timestamp_millis`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SDKPurposeMapEntity value) {
        if (value.cacheKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.cacheKey);
        }
        if (value.cachedApiResponse == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.cachedApiResponse);
        }
        // The timestamp is a primitive long, so it is always bound and never NULL.
        statement.bindLong(3, value.cacheTimestampMillis);
      }
    };
    this.__preparedStmtOfDeleteExpiredCache = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No age condition appears here; whatever row has the key is deleted.
        final String _query = "DELETE FROM sdk_purpose_map_table WHERE cache_key = ?";
        return _query;
      }
    };
  }

  @Override
  public void cacheApiResponse(final SDKPurposeMapEntity sdkPurposeMapEntity) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSDKPurposeMapEntity.insert(sdkPurposeMapEntity);
      // Marking success before endTransaction commits the write; if insert throws, endTransaction
      // runs without it and rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExpiredCache(final String key) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement when it is free; release in the finally block returns
    // it after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredCache.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredCache.release(_stmt);
    }
  }

  @Override
  public SDKPurposeMapEntity getCachedApiResponse(final String key) {
    final String _sql = "SELECT * FROM sdk_purpose_map_table WHERE cache_key = ?";
    // A pooled query sized for one bind argument; it goes back to the pool at the end of the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, and a missing column throws instead of reading the
      // wrong field.
      final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_key");
      final int _cursorIndexOfCachedApiResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "cached_api_response");
      final int _cursorIndexOfCacheTimestampMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_timestamp_millis");
      final SDKPurposeMapEntity _result;
      // Since cache_key is the primary key, at most one row can match; an empty cursor yields
      // null, which CacheManager treats as a cache miss.
      if (_cursor.moveToFirst()) {
        _result = new SDKPurposeMapEntity();
        if (_cursor.isNull(_cursorIndexOfCacheKey)) {
          _result.cacheKey = null;
        } else {
          _result.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
        }
        if (_cursor.isNull(_cursorIndexOfCachedApiResponse)) {
          _result.cachedApiResponse = null;
        } else {
          _result.cachedApiResponse = _cursor.getString(_cursorIndexOfCachedApiResponse);
        }
        _result.cacheTimestampMillis = _cursor.getLong(_cursorIndexOfCacheTimestampMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every column is a string or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
