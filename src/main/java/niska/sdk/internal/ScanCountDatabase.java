/*
 * A Room database exposing one DAO for scan counts; ScanCountDatabase_Impl implements it.
 */
package niska.sdk.internal;

import androidx.room.RoomDatabase;

/**
 * @exclude
 */
abstract public class ScanCountDatabase extends RoomDatabase {
	abstract public ScanCountDao scanCountDao();
}
