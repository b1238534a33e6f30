/*
 * Checks the app-config storage: the flag that invokeFetch writes is what invokeRead and
 * invokeLoad read back, and a file holding bytes that are not a proto makes ProtoSerializer raise
 * CorruptionException.
 */
package niska.sdk.internal

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStoreFactory
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigStoreTest {
    @Test
    fun flagWrittenByFetchStepIsReadByReadAndLoadSteps() = runBlocking {
        // The order matters: read must be false before fetch has written anything, which relies on
        // a fresh application whose store starts empty.
        assertFalse(invokeRead())
        assertTrue(invokeFetch().flag)
        assertTrue(invokeRead())
        assertTrue(invokeLoad())
    }

    @Test
    fun corruptFileRaisesCorruptionException() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "corrupt.pb")
        file.writeBytes("not a proto".toByteArray())
        val store = DataStoreFactory.create(ProtoSerializer.INSTANCE) { file }
        // The file is parsed on the first read of data. runBlocking inside the lambda lets the
        // exception reach assertThrows.
        assertThrows(CorruptionException::class.java) { runBlocking { store.data.first() } }
    }
}
