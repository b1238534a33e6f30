/*
 * Implements Room data access for the sytetix_sdk_scan_count table. countSince counts the rows for
 * an id that are newer than a timestamp, and insert adds one row. Both hand their database work,
 * as a Callable, to CoroutinesRoom.execute along with the caller's Continuation, so they behave as
 * Kotlin suspend functions. insert runs inside a transaction.
 */
package niska.sdk.internal;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @exclude
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanCountDaoImpl implements ScanCountDao {
  private final RoomDatabase database;

  private final SharedSQLiteStatement insertAdapter;

  public ScanCountDaoImpl(final RoomDatabase database) {
    this.database = database;
    // The compiled insert statement is shared and reused across calls, so every acquire must be
    // paired with a release.
    this.insertAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "INSERT INTO sytetix_sdk_scan_count (id, timestamp) VALUES (?, ?)";
      }

    };
  }

  @Override
  public Object countSince(final String id, final long timestamp,
      final Continuation $completion) {
    // The comparison is strictly greater, so a row stamped exactly at timestamp is not counted.
    // Binding indexes start at 1.
    final String _sql = "SELECT count(id) FROM sytetix_sdk_scan_count WHERE id = ? and timestamp > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    // This signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // count() always yields one row, so the zero fallback only covers an empty cursor.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query in finally makes both happen even if
          // reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final String id, final long timestamp, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The key column is left out of the insert, so SQLite assigns it as the INTEGER PRIMARY
        // KEY.
        final SupportSQLiteStatement _stmt = insertAdapter.acquire();
        _stmt.bindString(1, id);
        _stmt.bindLong(2, timestamp);
        try {
          database.beginTransaction();
          try {
            _stmt.executeInsert();
            // If executeInsert throws, setTransactionSuccessful is skipped and endTransaction
            // rolls the insert back.
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          insertAdapter.release(_stmt);
        }
      }
    }, $completion);
  }

  // Supplies the empty type-converter list that ScanCountDatabase_Impl registers for this DAO.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
