/*
 * Room-backed implementation of the scan-record DAO over table sytetix_sdk_scan_records: insert
 * adds a row, getUnreported reads the unreported rows for one offline flag, and setReported flags
 * rows by logId. The two write statements are compiled once and reused through acquire and
 * release, and each write runs in its own transaction.
 */
package niska.sdk.internal;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import p.niska.sdk.internal.ScanRecord;

public final class EmptyListProvider implements SdkMarker {
    private final RoomDatabase database;

    /**
     * Reused compiled INSERT whose five placeholders are bound in column-list order; key is not in
     * that list.
     */
    private final SharedSQLiteStatement insertStatement;

    private final SharedSQLiteStatement reportedStatement;

    public EmptyListProvider(RoomDatabase database) {
        this.database = database;
        this.insertStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "INSERT INTO sytetix_sdk_scan_records (logId, date, reported, offline, bundle) VALUES (?, ?, ?, ?, ?)";
            }
        };
        this.reportedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE sytetix_sdk_scan_records SET reported = 1 WHERE logId = ?";
            }
        };
    }

    @Override
    public void insert(ScanRecord record) {
        SupportSQLiteStatement statement = insertStatement.acquire();
        statement.bindString(1, record.logId);
        statement.bindLong(2, record.date);
        // Booleans are stored as 1 or 0, and getUnreported reads them back with != 0.
        statement.bindLong(3, record.reported ? 1 : 0);
        statement.bindLong(4, record.offline ? 1 : 0);
        // A null bundle is bound as SQL NULL; getUnreported turns NULL back into null through
        // isNull.
        if (record.bundle == null) {
            statement.bindNull(5);
        } else {
            statement.bindBlob(5, record.bundle);
        }
        database.beginTransaction();
        try {
            statement.executeInsert();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Release sits in finally after endTransaction, so the shared statement goes back to
            // the pool even when the insert throws.
            insertStatement.release(statement);
        }
    }

    @Override
    public List<ScanRecord> getUnreported(boolean offline) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `key`, logId, date, reported, offline, bundle FROM sytetix_sdk_scan_records WHERE reported = 0 AND offline = ? ORDER BY date", 1);
        query.bindLong(1, offline ? 1 : 0);
        // false skips copying the cursor into memory; null means no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            List<ScanRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ScanRecord record = new ScanRecord();
                // Column indexes follow the SELECT list order, key at 0 through bundle at 5.
                record.key = cursor.getLong(0);
                record.logId = cursor.getString(1);
                record.date = cursor.getLong(2);
                record.reported = cursor.getInt(3) != 0;
                record.offline = cursor.getInt(4) != 0;
                record.bundle = cursor.isNull(5) ? null : cursor.getBlob(5);
                records.add(record);
            }
            return records;
        } finally {
            cursor.close();
            // Releasing hands the query object back to Room's pool, so it must not be used after
            // this.
            query.release();
        }
    }

    @Override
    public void setReported(String logId) {
        SupportSQLiteStatement statement = reportedStatement.acquire();
        statement.bindString(1, logId);
        database.beginTransaction();
        try {
            // Updates every row with this logId; an unknown logId changes no rows and does not
            // throw.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            reportedStatement.release(statement);
        }
    }

    /**
     * Returns the shared immutable empty list, and adding to it throws
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }
}
