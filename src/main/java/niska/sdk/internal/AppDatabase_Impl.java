/*
 * Opens the scan-record SQLite database through Room. createOpenHelper wraps OpenHelperDelegate in
 * a RoomOpenHelper, which calls createAllTables on a new file, checks the on-disk table against
 * onValidateSchema's expected layout, and calls onOpen once the database is ready. The open
 * SupportSQLiteDatabase is stored in mDatabase and handed to the invalidation tracker before any
 * registered RoomDatabase.Callback hears of it. Callbacks in mCallbacks are told of creation,
 * opening and destructive migration. The single DAO is built on first request and shared by every
 * later caller of scanRecordDao.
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
 * Room implementation backed by a single table, sytetix_sdk_scan_records, at schema version 1.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Built lazily; volatile so a thread reading it outside the lock in scanRecordDao sees a fully
     * constructed instance.
     */
    private volatile SdkMarker _scanRecordDao;

    /**
     * Schema callbacks for the version passed in by createOpenHelper, which is 1.
     */
    public class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        public OpenHelperDelegate(int version) {
            super(version);
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            // Rows are keyed by the integer key column; logId, date, reported and offline are NOT
            // NULL, and every other column may hold null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `sytetix_sdk_scan_records` (`key` INTEGER NOT NULL, `logId` TEXT NOT NULL, `date` INTEGER NOT NULL, `reported` INTEGER NOT NULL, `offline` INTEGER NOT NULL, `bundle` BLOB, `result` TEXT, `type` TEXT, `barcodeType` TEXT, `isOwned` INTEGER, `barcodeID` TEXT, `barcodeSubID` TEXT, `deviceNotSupport` INTEGER, `deviceNotCalibrated` INTEGER, `markNo` TEXT, `brandID` INTEGER, `restrictedCountries` TEXT, `isOwnedNonAuthenticate` INTEGER, `markName` TEXT, `markNameZS` TEXT, `markNameZT` TEXT, `markImg` TEXT, `markLink` TEXT, `markLinkZS` TEXT, `markLinkZT` TEXT, `serial` TEXT, `customFields` TEXT, PRIMARY KEY(`key`))");
            // The unique index makes a second row with an existing logId fail under SQLite's
            // default conflict handling.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sytetix_sdk_scan_records_logId` ON `sytetix_sdk_scan_records` (`logId`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Stores the schema identity hash in row 42 of Room's bookkeeping table;
            // RoomOpenHelper compares it with the hash given in createOpenHelper when the file is
            // opened.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65a7281907594f50e222adbd3b94ce59')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            // Drops only the data table; room_master_table stays in place.
            db.execSQL("DROP TABLE IF EXISTS `sytetix_sdk_scan_records`");
            // Callbacks are told of the destructive migration after the table is gone; a null
            // callback list skips notification.
            List list = AppDatabase_Impl.this.mCallbacks;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
                }
            }
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            // Runs after createAllTables on a new database, so callbacks already see the created
            // tables.
            List list = AppDatabase_Impl.this.mCallbacks;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((RoomDatabase.Callback) it.next()).onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            // mDatabase is set first so that the tracker setup and the callbacks below work
            // against the database that was just opened.
            AppDatabase_Impl.this.mDatabase = db;
            AppDatabase_Impl.this.internalInitInvalidationTracker(db);
            List list = AppDatabase_Impl.this.mCallbacks;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((RoomDatabase.Callback) it.next()).onOpen(db);
                }
            }
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
            // Room's standard post-migration step, which removes FTS sync triggers; this schema
            // defines no FTS tables.
            DBUtil.dropFtsSyncTriggers(db);
        }

        @Override
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Expected layout of all 27 columns; each Column gives name, SQL type, NOT NULL flag,
            // primary-key position (1 for key, 0 for the rest) and no default value.
            HashMap hashMap = new HashMap(27);
            hashMap.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, 1));
            hashMap.put("logId", new TableInfo.Column("logId", "TEXT", true, 0, null, 1));
            hashMap.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
            hashMap.put("reported", new TableInfo.Column("reported", "INTEGER", true, 0, null, 1));
            hashMap.put("offline", new TableInfo.Column("offline", "INTEGER", true, 0, null, 1));
            hashMap.put("bundle", new TableInfo.Column("bundle", "BLOB", false, 0, null, 1));
            hashMap.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, 1));
            hashMap.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
            hashMap.put("barcodeType", new TableInfo.Column("barcodeType", "TEXT", false, 0, null, 1));
            hashMap.put("isOwned", new TableInfo.Column("isOwned", "INTEGER", false, 0, null, 1));
            hashMap.put("barcodeID", new TableInfo.Column("barcodeID", "TEXT", false, 0, null, 1));
            hashMap.put("barcodeSubID", new TableInfo.Column("barcodeSubID", "TEXT", false, 0, null, 1));
            hashMap.put("deviceNotSupport", new TableInfo.Column("deviceNotSupport", "INTEGER", false, 0, null, 1));
            hashMap.put("deviceNotCalibrated", new TableInfo.Column("deviceNotCalibrated", "INTEGER", false, 0, null, 1));
            hashMap.put("markNo", new TableInfo.Column("markNo", "TEXT", false, 0, null, 1));
            hashMap.put("brandID", new TableInfo.Column("brandID", "INTEGER", false, 0, null, 1));
            hashMap.put("restrictedCountries", new TableInfo.Column("restrictedCountries", "TEXT", false, 0, null, 1));
            hashMap.put("isOwnedNonAuthenticate", new TableInfo.Column("isOwnedNonAuthenticate", "INTEGER", false, 0, null, 1));
            hashMap.put("markName", new TableInfo.Column("markName", "TEXT", false, 0, null, 1));
            hashMap.put("markNameZS", new TableInfo.Column("markNameZS", "TEXT", false, 0, null, 1));
            hashMap.put("markNameZT", new TableInfo.Column("markNameZT", "TEXT", false, 0, null, 1));
            hashMap.put("markImg", new TableInfo.Column("markImg", "TEXT", false, 0, null, 1));
            hashMap.put("markLink", new TableInfo.Column("markLink", "TEXT", false, 0, null, 1));
            hashMap.put("markLinkZS", new TableInfo.Column("markLinkZS", "TEXT", false, 0, null, 1));
            hashMap.put("markLinkZT", new TableInfo.Column("markLinkZT", "TEXT", false, 0, null, 1));
            hashMap.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, 1));
            hashMap.put("customFields", new TableInfo.Column("customFields", "TEXT", false, 0, null, 1));
            // No foreign keys are expected, and the only expected index is the unique ascending
            // one on logId created in createAllTables.
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(1);
            hashSet2.add(new TableInfo.Index("index_sytetix_sdk_scan_records_logId", true, Arrays.asList("logId"), Arrays.asList("ASC")));
            TableInfo expected = new TableInfo("sytetix_sdk_scan_records", hashMap, hashSet, hashSet2);
            // Reads the table's actual columns, foreign keys and indices from the open database.
            TableInfo existing = TableInfo.read(db, "sytetix_sdk_scan_records");
            // Any difference, such as a missing column or changed nullability, fails validation;
            // the message lists both layouts so the mismatch can be located.
            if (expected.equals(existing)) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            return new RoomOpenHelper.ValidationResult(false, "sytetix_sdk_scan_records(p.niska.sdk.internal.ScanRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only this one table, with no shadow tables or views, so observers hear of changes
        // to sytetix_sdk_scan_records alone.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "sytetix_sdk_scan_records");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Builds the platform helper from the configuration's factory under configuration.name and
        // routes every lifecycle event through RoomOpenHelper with the version 1 delegate and the
        // identity hash also written to room_master_table.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new OpenHelperDelegate(1), "65a7281907594f50e222adbd3b94ce59", "07d9456a125ac9938c82f0d91a69b983")).build());
    }

    @Override
    public void clearAllTables() {
        // Deletes every row but keeps the table and its index.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `sytetix_sdk_scan_records`");
    }

    @Override
    public SdkMarker scanRecordDao() {
        // At most one DAO per database instance, as in ScanCountDatabase_Impl.
        if (_scanRecordDao == null) {
            synchronized (this) {
                // The second check under the lock stops two threads that both saw null from each
                // creating a DAO.
                if (_scanRecordDao == null) {
                    _scanRecordDao = new EmptyListProvider(this);
                }
            }
        }
        return _scanRecordDao;
    }

    @Override
    public List getAutoMigrations(Map map) {
        // No automatic migrations are defined for this database.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required.
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Declares, per DAO class, the type converters Room must supply; the entry for SdkMarker
        // is whatever EmptyListProvider.getEmptyList returns.
        HashMap hashMap = new HashMap();
        hashMap.put(SdkMarker.class, EmptyListProvider.getEmptyList());
        return hashMap;
    }
}
