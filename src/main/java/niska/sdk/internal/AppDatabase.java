package niska.sdk.internal;

import androidx.room.RoomDatabase;

/**
 * Room database base class. AppDatabase_Impl provides the schema and open helper.
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * The scan records' DAO, one per database instance.
     */
    public abstract SdkMarker scanRecordDao();
}
