/*
 * Builds Room databases on the Robolectric application context and checks two DAOs. For
 * ScanCountDatabase it inserts counts inside runBlocking and reads countSince. For AppDatabase it
 * inserts ScanRecords, reads getUnreported and calls setReported, with main-thread queries
 * allowed.
 */
package niska.sdk.internal

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p.niska.sdk.internal.ScanRecord

@RunWith(RobolectricTestRunner::class)
class SdkDatabasesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun scanCountWrittenThroughDaoIsCountedStrictlyAfterItsTime() = runBlocking {
        val db = Room.databaseBuilder(context, ScanCountDatabase::class.java, "scan_count.db").build()
        val dao = db.scanCountDao()
        dao.insert("mark", 100)
        dao.insert("mark", 200)
        dao.insert("other", 300)
        // countSince counts only times strictly after the given one: since 99 counts 100 and 200,
        // since 100 counts only 200, and the other mark's 300 is never counted.
        assertEquals(2, dao.countSince("mark", 99))
        assertEquals(1, dao.countSince("mark", 100))
        db.close()
    }

    @Test
    fun scanRecordStaysUnreportedUntilMarkedReported() {
        // Room rejects queries on the main thread by default, and these DAO calls run directly on
        // the test thread.
        val db = Room.databaseBuilder(context, AppDatabase::class.java, "scan_records.db")
            .allowMainThreadQueries().build()
        val dao = db.scanRecordDao()
        dao.insert(ScanRecord().apply { logId = "a"; date = 1; bundle = byteArrayOf(7) })
        // Record a leaves offline at its default while b sets it, so getUnreported(false) returns
        // only a and getUnreported(true) returns only b.
        dao.insert(ScanRecord().apply { logId = "b"; date = 2; offline = true })

        val failed = dao.getUnreported(false)
        assertEquals(listOf("a"), failed.map { it.logId })
        // The stored bundle byte reads back as 7.
        assertEquals(7, failed[0].bundle[0].toInt())
        assertEquals(listOf("b"), dao.getUnreported(true).map { it.logId })

        dao.setReported("a")
        assertTrue(dao.getUnreported(false).isEmpty())
        db.close()
    }
}
