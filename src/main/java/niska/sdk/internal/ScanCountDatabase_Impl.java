package niska.sdk.internal;

import app.db.coroutines.s_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m0.g_2;
import m0.h_2;

/**
 * @exclude
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanCountDatabase_Impl extends ScanCountDatabase {
  // Volatile so that the unsynchronised first read in scanCountDao sees a fully built DAO.
  private volatile ScanCountDao _scanCountDao;

  @Override
  protected h_2 e(final j0.h_2 config) {
    final s_2 _openCallback = new s_2(config, new s_2.b_2(1) {
      @Override
      public void a(final g_2 db) {
        // Must match the expected schema built in g(). If one changes without the other and the
        // identity hash, opening fails validation.
        db.s("CREATE TABLE IF NOT EXISTS `sytetix_sdk_scan_count` (`key` INTEGER NOT NULL, `id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.s("CREATE INDEX IF NOT EXISTS `index_sytetix_sdk_scan_count_id` ON `sytetix_sdk_scan_count` (`id`)");
        db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to the callback constructor below.
        db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26738d022847752b8cff8bdd579b297a')");
      }

      @Override
      public void b(final g_2 db) {
        // Drops the table and all stored scan counts.
        db.s("DROP TABLE IF EXISTS `sytetix_sdk_scan_count`");
        final List _callbacks = ScanCountDatabase_Impl.this.h;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            // registered callbacks are rejected
            android.support.v4.media.session.b_2.a(_iterator.next());
            throw null;
          }
        }
      }

      @Override
      public void c(final g_2 db) {
        final List _callbacks = ScanCountDatabase_Impl.this.h;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            // registered callbacks are rejected
            android.support.v4.media.session.b_2.a(_iterator.next());
            throw null;
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        // The open database is stored before q(db) runs.
        ScanCountDatabase_Impl.this.a = db;
        ScanCountDatabase_Impl.this.q(db);
        final List _callbacks = ScanCountDatabase_Impl.this.h;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            // registered callbacks are rejected
            android.support.v4.media.session.b_2.a(_iterator.next());
            throw null;
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        // k0.b_2.b is given the open database before validation in g() runs.
        k0.b_2.b(db);
      }

      @Override
      public s_2.c_2 g(final g_2 db) {
        // Expected schema: key is primary-key position 1, and id and timestamp are NOT NULL. This
        // mirrors the CREATE TABLE above.
        final HashMap<String, k0.d_2.a_2> _columnsSytetixSdkScanCount = new HashMap<String, k0.d_2.a_2>(3);
        _columnsSytetixSdkScanCount.put("key", new k0.d_2.a_2("key", "INTEGER", true, 1, null, 1));
        _columnsSytetixSdkScanCount.put("id", new k0.d_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsSytetixSdkScanCount.put("timestamp", new k0.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysSytetixSdkScanCount = new HashSet(0);
        final HashSet<k0.d_2.e_2> _indicesSytetixSdkScanCount = new HashSet<k0.d_2.e_2>(1);
        _indicesSytetixSdkScanCount.add(new k0.d_2.e_2("index_sytetix_sdk_scan_count_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final k0.d_2 _infoSytetixSdkScanCount = new k0.d_2("sytetix_sdk_scan_count", _columnsSytetixSdkScanCount, _foreignKeysSytetixSdkScanCount, _indicesSytetixSdkScanCount);
        final k0.d_2 _existingSytetixSdkScanCount = k0.d_2.a(db, "sytetix_sdk_scan_count");
        // A mismatch is reported as a false result carrying expected and found text. Nothing is
        // thrown here.
        if (!_infoSytetixSdkScanCount.equals(_existingSytetixSdkScanCount)) {
          return new s_2.c_2(false, "sytetix_sdk_scan_count(p.niska.sdk.internal.ScanCount).\n"
                  + " Expected:\n" + _infoSytetixSdkScanCount + "\n"
                  + " Found:\n" + _existingSytetixSdkScanCount);
        }
        return new s_2.c_2(true, null);
      }
    }, "26738d022847752b8cff8bdd579b297a", "16ffeffd60025f18217358325e501fbb");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.c_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Invalidation tracking covers only this one table, with no shadow tables or views.
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "sytetix_sdk_scan_count");
  }

  @Override
  public Set l() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> m() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ScanCountDao.class, ScanCountDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public List f(final Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public ScanCountDao scanCountDao() {
    // Double-checked locking: at most one ScanCountDaoImpl per database instance.
    if (_scanCountDao != null) {
      return _scanCountDao;
    } else {
      synchronized(this) {
        if(_scanCountDao == null) {
          _scanCountDao = new ScanCountDaoImpl(this);
        }
        return _scanCountDao;
      }
    }
  }
}
