package niska.sdk.internal;

import app.db.coroutines.RoomDatabase;

/**
 * Room database base class. AppDatabase_Impl provides the schema and open helper.
 */
public abstract class AppDatabase extends RoomDatabase {
}
