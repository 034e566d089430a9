/*
 * Implements TelemetryRequestDao over telemetry_requests, which works as a queue of serialized
 * telemetry payloads. TelemetryManager inserts a row, reads all rows back with getRequests, sends
 * each one and deletes rows one id at a time with deleteRequest once the send succeeds. Writes run
 * in their own transactions, and pooled statements and cursors are released in finally blocks.
 */
package io.transcend.webview.Storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TelemetryRequestDao_Impl implements TelemetryRequestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TelemetryRequestEntity> __insertionAdapterOfTelemetryRequestEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRequest;

  public TelemetryRequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTelemetryRequestEntity = new EntityInsertionAdapter<TelemetryRequestEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0, the default for a new entity, into NULL so SQLite assigns a
        // fresh id; a nonzero id is inserted as given, and OR ABORT makes a duplicate id fail the
        // statement with an exception.
        return "INSERT OR ABORT INTO `telemetry_requests` (`id`,`telemetry_request_data`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TelemetryRequestEntity value) {
        // The id is a primitive int, so it is always bound, as 0 when unset.
        statement.bindLong(1, value.id);
        if (value.requestData == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.requestData);
        }
      }
    };
    this.__preparedStmtOfDeleteRequest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM telemetry_requests WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TelemetryRequestEntity pendingRequest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert aborts, the exception leaves this method before success is marked, so
      // endTransaction rolls back; TelemetryManager catches and logs it.
      __insertionAdapterOfTelemetryRequestEntity.insert(pendingRequest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRequest(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRequest.acquire();
    int _argIndex = 1;
    // An id with no row deletes nothing and raises no error.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRequest.release(_stmt);
    }
  }

  @Override
  public List<TelemetryRequestEntity> getRequests() {
    final String _sql = "SELECT * FROM telemetry_requests";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequestData = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_request_data");
      // The list is presized to the cursor's row count to avoid growing it during the loop.
      final List<TelemetryRequestEntity> _result = new ArrayList<TelemetryRequestEntity>(_cursor.getCount());
      // There is no ORDER BY, so the order of rows is whatever SQLite returns.
      while (_cursor.moveToNext()) {
        final TelemetryRequestEntity _item;
        _item = new TelemetryRequestEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfRequestData)) {
          _item.requestData = null;
        } else {
          _item.requestData = _cursor.getString(_cursorIndexOfRequestData);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteRequests(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // Builds one placeholder per id, so three ids give "DELETE FROM telemetry_requests WHERE id IN
    // (?,?,?)"; an empty list gives "IN ()", which SQLite treats as matching nothing.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM telemetry_requests WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled fresh on every call, because the number of placeholders depends
    // on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null entry binds NULL, and since a comparison with NULL is never true, it matches no
      // row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are needed because the columns hold only an integer and a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
