package niska.sdk.internal

/**
 * @exclude
 */
interface ScanCountDao {
    /**
     * Counts rows for id whose timestamp is strictly after the given value.
     */
    suspend fun countSince(id: String, timestamp: Long): Int

    /**
     * Stores one scan of id at timestamp; the key is assigned by the database.
     */
    suspend fun insert(id: String, timestamp: Long)
}
