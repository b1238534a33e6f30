/*
 * Implements a Room database at schema version 1 with the single table sytetix_sdk_scan_count.
 * createOpenHelper wires up a RoomOpenHelper delegate that creates, drops and validates the schema
 * and forwards lifecycle events to registered callbacks. It then builds the SQLite open helper
 * from the configuration. The invalidation tracker watches the same table, and scanCountDao lazily
 * creates one shared DAO. The identity hash written to room_master_table must equal the first hash
 * passed to RoomOpenHelper.
 */
package niska.sdk.internal;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @exclude
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanCountDatabase_Impl extends ScanCountDatabase {
  // volatile makes a DAO that one thread publishes under the lock fully visible to threads that
  // read it without the lock.
  private volatile ScanCountDao _scanCountDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version. Raising it needs a migration or a
    // destructive fallback.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Must match the expected schema built in onValidateSchema(). If one changes without the
        // other and the identity hash, opening fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sytetix_sdk_scan_count` (`key` INTEGER NOT NULL, `id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_sytetix_sdk_scan_count_id` ON `sytetix_sdk_scan_count` (`id`)");
        // Room stores the schema identity hash in this table under row id 42 and compares it with
        // the expected hash each time the database opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26738d022847752b8cff8bdd579b297a')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Used for destructive migrations: the table is dropped first, and every registered
        // callback is told afterwards.
        db.execSQL("DROP TABLE IF EXISTS `sytetix_sdk_scan_count`");
        final List _callbacks = ScanCountDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          while (_iterator.hasNext()) {
            ((RoomDatabase.Callback) _iterator.next()).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Forwards first-time creation to each registered callback; a null list means no callbacks
        // were added.
        final List _callbacks = ScanCountDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          while (_iterator.hasNext()) {
            ((RoomDatabase.Callback) _iterator.next()).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The open database is stored before invalidation tracking starts on it.
        ScanCountDatabase_Impl.this.mDatabase = db;
        ScanCountDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List _callbacks = ScanCountDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          final Iterator _iterator = _callbacks.iterator();
          while (_iterator.hasNext()) {
            ((RoomDatabase.Callback) _iterator.next()).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's full-text-search sync triggers after a migration; this schema creates
        // none.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSytetixSdkScanCount = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, type, not-null, primary-key position, default value and
        // origin. key has primary-key position 1 and the others 0, matching PRIMARY KEY(`key`).
        _columnsSytetixSdkScanCount.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, 1));
        _columnsSytetixSdkScanCount.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsSytetixSdkScanCount.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysSytetixSdkScanCount = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesSytetixSdkScanCount = new HashSet<TableInfo.Index>(1);
        // A non-unique index on id, ascending, matching the CREATE INDEX in createAllTables. Any
        // mismatch fails validation.
        _indicesSytetixSdkScanCount.add(new TableInfo.Index("index_sytetix_sdk_scan_count_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoSytetixSdkScanCount = new TableInfo("sytetix_sdk_scan_count", _columnsSytetixSdkScanCount, _foreignKeysSytetixSdkScanCount, _indicesSytetixSdkScanCount);
        final TableInfo _existingSytetixSdkScanCount = TableInfo.read(db, "sytetix_sdk_scan_count");
        // TableInfo.read describes the table as it exists on disk. Any difference in columns,
        // foreign keys or indices returns a failed result whose message lists both the expected
        // and the found schema, and Room then refuses to open the database.
        if (!_infoSytetixSdkScanCount.equals(_existingSytetixSdkScanCount)) {
          return new RoomOpenHelper.ValidationResult(false, "sytetix_sdk_scan_count(p.niska.sdk.internal.ScanCount).\n"
                  + " Expected:\n" + _infoSytetixSdkScanCount + "\n"
                  + " Found:\n" + _existingSytetixSdkScanCount);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "26738d022847752b8cff8bdd579b297a", "16ffeffd60025f18217358325e501fbb");
    // The database name comes from the configuration, and the configuration's factory decides
    // which concrete SQLite helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watching this table lets Room notify observers after writes to it; there are no shadow
    // tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sytetix_sdk_scan_count");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the table, its index and the master table.
    super.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `sytetix_sdk_scan_count`");
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its list is empty.
    _typeConvertersMap.put(ScanCountDao.class, ScanCountDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public ScanCountDao scanCountDao() {
    // Double-checked locking: the unlocked read skips synchronization once the DAO exists, and the
    // second check inside the lock stops two threads from each creating one.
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
