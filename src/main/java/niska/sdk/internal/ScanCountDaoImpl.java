package niska.sdk.internal;

import V3.e_2;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.db.coroutines.f_2;
import app.db.coroutines.q_2;
import app.db.coroutines.t_2;
import app.db.coroutines.w_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @exclude
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanCountDaoImpl implements ScanCountDao {
  private final q_2 database;

  private final w_2 insertAdapter;

  public ScanCountDaoImpl(final q_2 database) {
    this.database = database;
    this.insertAdapter = new w_2(database) {
      @Override
      public String c() {
        return "INSERT INTO sytetix_sdk_scan_count (id, timestamp) VALUES (?, ?)";
      }

    };
  }

  @Override
  public Object countSince(final String id, final long timestamp,
      final e_2 $completion) {
    // The comparison is strict, so a row stored with exactly this timestamp is not counted.
    final String _sql = "SELECT count(id) FROM sytetix_sdk_scan_count WHERE id = ? and timestamp > ?";
    // Two bind slots, numbered from 1 as SQLite parameters are.
    final t_2 _statement = t_2.e(_sql, 2);
    int _argIndex = 1;
    _statement.t(_argIndex, id);
    _argIndex = 2;
    _statement.k0(_argIndex, timestamp);
    final CancellationSignal _cancellationSignal = k0.b_2.a();
    return f_2.a(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = k0.b_2.c(database, _statement, false, null);
        try {
          final Integer _result;
          // count() always returns one row. The 0 fallback only covers an empty cursor.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.l();
        }
      }
    }, $completion);
  }

  // The database passes this as the DAO's empty type-converter list.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
